/*
 * Base of API replies: success only when result equals "success"; a missing result means failure.
 */
package uz.muloqot.daryo.api;

public class BaseResult {

    private String result;

    public boolean isSuccess() {
        return "success".equals(result);
    }

}
