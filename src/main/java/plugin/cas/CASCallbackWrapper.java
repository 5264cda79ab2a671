/*
 * Turns each ad lifecycle callback into a map holding a phase name and the ad type given at
 * construction, and passes it to the parent loader's dispatchLuaEvent. Only a failed show adds
 * isError and the response text.
 */
package plugin.cas;

import androidx.annotation.NonNull;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdStatusHandler;

import java.util.HashMap;

public class CASCallbackWrapper implements AdCallback {
    private final int adType;
    private final LuaLoader parent;

    /**
     * The ad type is put unchanged into every event, so events from several ad types can be told
     * apart only with one instance per type.
     */
    public CASCallbackWrapper(int adType, LuaLoader parent) {
        this.adType = adType;
        this.parent = parent;
    }

    /**
     * The status handler is not read; the event carries only the phase and ad type.
     */
    public void onShown(@NonNull AdStatusHandler adStatusHandler) {
        HashMap<String, Object> coronaEvent = new HashMap<>();
        coronaEvent.put("phase", "shown");
        coronaEvent.put("adType", this.adType);
        this.parent.dispatchLuaEvent(coronaEvent);
    }

    /**
     * The only event that sets isError; the others carry just phase and adType.
     */
    public void onShowFailed(@NonNull String response) {
        HashMap<String, Object> coronaEvent = new HashMap<>();
        coronaEvent.put("phase", "showFailed");
        coronaEvent.put("adType", this.adType);
        coronaEvent.put("isError", true);
        coronaEvent.put("response", response);
        this.parent.dispatchLuaEvent(coronaEvent);
    }

    public void onClicked() {
        HashMap<String, Object> coronaEvent = new HashMap<String, Object>();
        coronaEvent.put("phase", "clicked");
        coronaEvent.put("adType", adType);
        parent.dispatchLuaEvent(coronaEvent);
    }

    public void onComplete() {
        HashMap<String, Object> coronaEvent = new HashMap<String, Object>();
        coronaEvent.put("phase", "completed");
        coronaEvent.put("adType", adType);
        parent.dispatchLuaEvent(coronaEvent);
    }

    public void onClosed() {
        HashMap<String, Object> coronaEvent = new HashMap<String, Object>();
        coronaEvent.put("phase", "closed");
        coronaEvent.put("adType", this.adType);
        this.parent.dispatchLuaEvent(coronaEvent);
    }
}
