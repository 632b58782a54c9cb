/*
 * Integer codes 1001 to 1006 naming event kinds; each must stay distinct so receivers can tell the
 * kinds apart.
 */
package uz.muloqot.daryo.event;

public class DaryoEvent {
    public final static int GCM_REG_KEY_READY = 1001;
    public final static int GCM_REGISTER_ERROR = 1002;
    public final static int PUSH_POST = 1003;
    public final static int OFFLINE_MODE_CHANGED = 1004;
    public final static int POST_CHECK_AS_VIEWED = 1005;
    public final static int FINISH_ALL_ACTIVITIES = 1006;
}
