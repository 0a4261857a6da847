/*
 * Plain mutable holder for ad settings: an int showAd, three QuavotiaAd slots (banner, exit,
 * main), a UnionAd, a QuavotiaServer and a UserDevice. Each field has one getter and one setter
 * that return or assign it directly, with no checks or defaults.
 */
package cn.quavotia.model;

public class AdControl {
    /**
     * Starts at 0 and accepts any int; callers decide what each value means.
     */
    private int showAd;
    private QuavotiaAd banner;
    private QuavotiaAd exit;
    private QuavotiaAd main;
    private UnionAd union;
    private QuavotiaServer server;
    private UserDevice device;

    public int getShowAd() {
        return showAd;
    }

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public QuavotiaAd getBanner() {
        return banner;
    }

    public void setBanner(QuavotiaAd banner) {
        this.banner = banner;
    }

    public QuavotiaAd getMain() {
        return main;
    }

    public void setMain(QuavotiaAd main) {
        this.main = main;
    }

    public QuavotiaAd getExit() {
        return exit;
    }

    public void setExit(QuavotiaAd exit) {
        this.exit = exit;
    }

    public UnionAd getUnion() {
        return union;
    }

    public void setUnion(UnionAd union) {
        this.union = union;
    }

    public QuavotiaServer getServer() {
        return server;
    }

    public void setServer(QuavotiaServer server) {
        this.server = server;
    }

    public UserDevice getDevice() {
        return device;
    }

    public void setDevice(UserDevice device) {
        this.device = device;
    }
}
