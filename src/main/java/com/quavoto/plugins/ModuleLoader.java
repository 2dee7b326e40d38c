/*
 * Builds a static pool that lists ad products for each SType and then starts each listed product's
 * module, one at a time. addProductToLoader fills the pool. It skips duplicates, products with no
 * module or with the EmptyModule, and modules that lack the requested type. startLoad moves the
 * work to the main thread, and then each type except Fault and OpenScreen is drained in insertion
 * order. Taking a product from the pool removes it, so after a full load the pool is empty and a
 * later startLoad starts nothing.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;
import com.quavoto.plugins.module.products.Module;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleLoader {
    private static HashMap<SType, ArrayList<SProduct>> loaderPool = new HashMap<>();

    public static void addProductToLoader(SType type, SProduct product){
        // The list is created even when the product is rejected later on, which is why
        // getNextChannel also checks for an empty list.
        if (!loaderPool.containsKey(type)) {
            loaderPool.put(type, new ArrayList<SProduct>());
        }
        if (loaderPool.get(type).contains(product)) {
            return;
        }
        Module module = product.getModule();
        if (module == null || module == EmptyModule.getInstance()) {
            LogHelper.printI(product+" 模块代码未找到，忽略");
            return;
        }
        if(!module.hasType(type)){
            LogHelper.printI(product+" 没有广告类型:"+type+" 忽略");
            return;
        }
        loaderPool.get(type).add(product);
    }

    public static void startLoad(){
        LogHelper.printI("开始加载广告");
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                doStartLoadLogic();
            }
        });
    }

    private static void doStartLoadLogic() {
        SType[] types = SType.values();
        for(int i=0; i<types.length; i++){
            if (types[i] == SType.Fault
                    || types[i] == SType.OpenScreen
                    ) {
                continue;
            }
            LogHelper.printI("开始加载广告类型:"+types[i]);
            initByType(types[i]);
        }
    }

    /**
     * Always returns the head of the list; progress comes from initByType removing that head, not
     * from an index.
     */
    private static SProduct getNextChannel(SType type) {
        if (!loaderPool.containsKey(type)) {
            return SProduct.EMPTY;
        }
        if (loaderPool.get(type).size() == 0) {
            return SProduct.EMPTY;
        }
        return loaderPool.get(type).get(0);
    }

    /**
     * Removes the next product and initializes it; the module's callback calls initByType again,
     * so a type with products [A, B] inits A, then B after A reports back, then stops on EMPTY.
     */
    private static void initByType(final SType type) {
        LogHelper.printI(type + " initByType");
        final SProduct product = getNextChannel(type);
        if (product == SProduct.EMPTY) {
            LogHelper.printI(type + " 初始化结束");
            return;
        }
        boolean rmSuccess = loaderPool.get(type).remove(product);
        LogHelper.printI("["+product+", "+type+"] remove:"+rmSuccess+", "+loaderPool.get(type).size());
        ArrayList<ControlItem> unit = PluginControlDataCenter.findProductAllUnitsofType(product, type, true);
        // A product with no remaining control units for this type is dropped, and the next product
        // is tried at once without initializing it.
        if (unit == null || unit.isEmpty()) {
            LogHelper.printI(product+", "+type+" 当日已经没有可播放次数，忽略");
            initByType(type);
            return;
        }
        LogHelper.printI(product+", "+type+" 开始加载");
        product.getModule().doInitProduct(type, new BooleanResultCB() {
            @Override
            public void OnResult(boolean isInited) {
                LogHelper.printI(product + ", " + type + " 初始化完成 >>> " + isInited);
                // Advances whether isInited is true or false, so one failure does not stall the
                // type's queue.
                initByType(type);
            }
        });
    }
}
