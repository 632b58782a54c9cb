package uz.muloqot.daryo.stickyscrollview.ui.presentation;

/**
 * This interface is used to switch sticky positions of view
 */
public interface IStickyScrollPresentation {

    void freeHeader();

    void freeFooter();

    /**
     * Stick and init calls name the view by position; the free calls take no argument.
     */
    void stickHeader(int viewPosition);

    void stickFooter(int viewPosition);

    void initHeaderView(int viewPosition);

    void initFooterView(int viewPosition);
}
