/*
 * Holds a push message's msg, type, link and confirm values as strings.
 */
package com.lh.datainterface.object;

public class pushData {
    //"msg": "밥먹으세요","type": 1,"link": "op:detail?ActivityNo=116","confirm":1
    public String msg;
    public String type;
    public String link;
    public String confirm;
}
