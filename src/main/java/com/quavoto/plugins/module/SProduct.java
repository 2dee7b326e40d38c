/*
 * Lists the ad providers. Each one pairs a product name, used in logs and config, with a module
 * class name. getModule loads that class from com.quavoto.module.products by reflection and calls
 * its static getInstance, falling back to EmptyModule on any failure. getTypeByName turns a config
 * string back into a constant.
 */
package com.quavoto.plugins.module;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.module.products.EmptyModule;

import java.lang.reflect.Method;
import java.util.Locale;

public enum SProduct {

    EMPTY("", "EmptyModule"),

    baidu("baidu", "BDModule"),

    duoku("duoku", "DoukuModule"),

    gdt("gdt", "GDTModule"),

    csj("csj", "TTModule"),

    vivo("vivo", "VivoModule"),

    mi("mi", "MIModule"),

    oppo("oppo", "OppoModule"),

    meizu("meizu", "MZModule"),

    qihoo("qihoo", "QihooModule"),

    domob("domob", "DomobModule"),

    m4399("m4399", "M4399Module"),

    mobgi("mobgi", "MobgiModule"),

    sigmob("sigmob", "SigmobModule"),

    ks("ks", "KSModule"),

    pps("pps", "PPSModule"),

    /**
     * valueOf matches constant names, not product names, so getTypeByName("ironsource") yields
     * EMPTY and only "is" resolves to this constant.
     */
    is("ironsource", "ISModule"),

    hwads("hwads", "HWADSModule"),

    kwai("kwai", "KwaiModule"),

    admob("admob", "AdmobModule"),

    m233("m233", "M233Module"),

    uc("uc","UCModule"),
    ;

    SProduct(String productName, String clsName) {
        this.productName = productName;
        this.clsName = clsName;
    }

    /**
     * The field initialisers are overwritten by the constructor for every constant.
     */
    private String productName = "";

    /**
     * 类名 省略包名com.quavoto.module.products以完整获取Module单例
     */
    private String clsName = "";

    public com.quavoto.plugins.module.products.Module getModule() {
        try {
            // Nothing is cached, so each call repeats the class lookup and the getInstance call.
            Class<?> cls = Class.forName("com.quavoto.module.products." + clsName);
            Method method = cls.getDeclaredMethod("getInstance");
            // invoke(null) needs a static getInstance. A missing class or method, or a result that
            // is not a Module, ends up in the catch block and yields EmptyModule.
            com.quavoto.plugins.module.products.Module m = (com.quavoto.plugins.module.products.Module) method.invoke(null);
            LogHelper.printE("m=" + m);
            return m;
        } catch (Exception e) {
            LogHelper.printE("getModule Exception: " + e.getMessage());
            return EmptyModule.getInstance();
        }
    }

    public static SProduct getTypeByName(String name) {
        try {
            // valueOf is case-sensitive, so the name is lowercased first; "GDT" becomes gdt. A
            // null or unknown name returns EMPTY.
            return valueOf(name.toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            LogHelper.printE("getTypeByName Exception: " + name);
            return EMPTY;
        }
    }

    public String getProductName() {
        return productName;
    }
}
