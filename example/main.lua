-- An example game script: shows each kind of ad once and prints every ad event.
local cas = require "plugin.cas"

local shown = {}

local function adListener(event)
    print(string.format("%s: phase=%s adType=%s isError=%s response=%s provider=%s",
        event.name, event.phase, tostring(event.adType), tostring(event.isError),
        tostring(event.response), tostring(event.provider)))

    if event.phase == "init" then
        cas.validateIntegration()
        cas.setDebugMode(true)
        cas.setBannerSize(1)
        cas.setBannerPosition(0)
        for adType = 0, 3 do
            print("isAdReady(" .. adType .. ") = " .. tostring(cas.isAdReady(adType)))
        end
    elseif event.phase == "loaded" and not shown[event.adType] then
        shown[event.adType] = true
        print("isAdReady(" .. event.adType .. ") = " .. tostring(cas.isAdReady(event.adType)))
        if event.adType == 0 then
            cas.showBanner()
        elseif event.adType == 1 then
            cas.showInterstitial()
        elseif event.adType == 2 then
            cas.showRewarded()
        end
    elseif event.phase == "shown" and event.adType == 0 then
        cas.setBannerPosition(5)
    elseif event.phase == "closed" and event.adType == 2 then
        cas.hideBanner()
    end
end

cas.init(adListener, {
    managerId = "demo",
    testMode = true,
    banner = true,
    interstitial = true,
    rewarded = true,
    appReturn = true,
})
