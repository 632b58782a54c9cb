package uz.muloqot.daryo.util;

/**
 * Process-wide values of the later screens. TEMPLATE is the post template with its "{{content}}"
 * marker; DaryoApplication.setPostContentTemplate keeps it here.
 */
public class Global {

    private static final Global INSTANCE = new Global();

    public String TEMPLATE;

    public static Global getInstance() {
        return INSTANCE;
    }
}
