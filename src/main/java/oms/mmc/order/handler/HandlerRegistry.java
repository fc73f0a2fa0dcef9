/*
 * Maps the apptype strings of an order file to handler classes. Lookup is exact and
 * case-sensitive, and an unknown type gives null, which the importer treats as a failed item. Each
 * instance builds its own map.
 */
package oms.mmc.order.handler;

import java.util.HashMap;

/**
 * 文件导入以类型与订单处理类的Map
 */
public final class HandlerRegistry {

	/** 注册订单处理对象 */
    final HashMap<String, Class<?>> handlers = new HashMap<String, Class<?>>();

    /**
     * 注册订单处理对象
     */
    public HandlerRegistry() {
        handlers.put("DADEFUZHOU", DadeLingfuHandler.class);
        handlers.put("ZHOUYIYAOGUA", PayDataHandler.class);
        handlers.put("ZIWEI", ZiweiHandler.class);
        handlers.put("NAMING", NamingHandler.class);
        handlers.put("QIFUMINGDENG", QiFuMingDengHandler.class);
        handlers.put("BAZIPAIPAN", EightCharactersHandler.class);
        handlers.put("BaZiHeHun", BaziHeHunHandler.class);
    }

    /**
     * 通过订单类型找到相应的订单处理对象
     * @param type 订单类型
     * @return
     */
    public final Class<?> findHandler(String type) {
        return handlers.get(type);
    }
}
