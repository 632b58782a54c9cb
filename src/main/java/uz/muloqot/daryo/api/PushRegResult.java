/*
 * Registration response whose clientId is read from client_id and stays null when that key is
 * absent.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushRegResult extends JsonResult {
    @Expose
    @SerializedName("client_id")
    private Long clientId;

    public Long getClientId(){
        return clientId;
    }
}
