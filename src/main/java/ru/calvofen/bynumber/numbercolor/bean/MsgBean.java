/*
 * Carries a message string together with an arbitrary payload object.
 */
package ru.calvofen.bynumber.numbercolor.bean;

public class MsgBean {
    public String msg;
    public Object obj;

    public MsgBean(String what, Object object) {
        msg = what;
        obj = object;
    }
}
