package uz.muloqot.daryo.stickyscrollview.provider.interfaces;

/**
 * This interface is used to provide information about screen size
 */
public interface IScreenInfoProvider {

    int getScreenHeight();

    int getScreenWidth();
}
