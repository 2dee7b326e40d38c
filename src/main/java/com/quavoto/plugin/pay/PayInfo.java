/*
 * Holds one pay point's fields and renders them as a JSON object string, which
 * PayHelper.infosToJson embeds as a map value.
 */
package com.quavoto.plugin.pay;

public class PayInfo {
    public int index;
    public String name;
    public String description;
    public String price;
    public String payId;
    public int reBuy;

    public PayInfo(int index, String payId, String name, String price, String desc, int reBuy) {
        this.index = index;
        this.name = name;
        this.description = desc;
        this.price = price;
        this.payId = payId;
        this.reBuy = reBuy;
    }

    @Override
    public String toString() {
        // index is written under "id" and reBuy as a bare number; the other four fields are quoted
        // strings.
        return "{\"id\":"+index+",\"payId\":\""+payId+"\",\"name\":\""+name+"\",\"desc\":\""+ description+"\",\"price\":\""+ price+"\",\"reBuy\":"+reBuy+"}";
    }
}
