/*
 * Callback that receives either the loaded data or the failure.
 */
package uz.muloqot.daryo.net;

public interface LoaderCallback
{
    void onComplete( Object data);

    void onError( Exception ex);
}
