// Stand-in for the Lua game engine (com.ansca.corona): the state of an Android permission.
package com.ansca.corona.permissions;

public enum PermissionState {
    MISSING, DENIED, GRANTED
}
