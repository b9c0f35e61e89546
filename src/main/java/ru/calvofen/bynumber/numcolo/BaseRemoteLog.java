/*
 * Plain record for one remote log event: fixed defaults for library, project and product, a uid
 * filled in later by RemoteLogHelper.attachUid, and the event's type, resource, source and
 * position set by the constructor.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.annotation.NonNull;

public class BaseRemoteLog {

    public static final String DEFAULT_PROD = "number";

    public String library_name = "android";
    public int project_id = 1;
    public String prod = DEFAULT_PROD;
    /**
     * Stays null unless attachUid runs while a user id is set; toString then prints it as null.
     */
    public String uid;

    public String type;
    public String res;
    public String from;
    public int position;

    public BaseRemoteLog(String type, String res, String from, int position) {
        this.type = type;
        this.res = res;
        this.from = from;
        this.position = position;
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseRemoteLog{" +
                "library_name='" + library_name + '\'' +
                ", project_id=" + project_id +
                ", prod='" + prod + '\'' +
                ", type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", res='" + res + '\'' +
                ", from='" + from + '\'' +
                ", position=" + position +
                '}';
    }
}
