package uz.muloqot.daryo.api.callback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uz.muloqot.daryo.api.BaseResult;
import uz.muloqot.daryo.api.exception.JsonResultException;

/**
 * Hands a parsed result whose result flag is "success" to success(T); a missing body, any other
 * flag or a failed call goes to error. complete runs after either path.
 */
public abstract class BaseCallback<T extends BaseResult> implements Callback<T> {

    @Override
    public void success(T result, Response response) {
        if (result != null && result.isSuccess()) {
            success(result);
        } else {
            error(new JsonResultException());
        }
        complete();
    }

    @Override
    public void failure(RetrofitError error) {
        // Network failures call networkError first, then still reach error and complete.
        if (error.getKind() == RetrofitError.Kind.NETWORK)
            networkError();
        error(error);
        complete();
    }

    public abstract void success(T result);

    public void error(Exception ex) {

    }

    public void networkError() {

    }

    public void complete() {

    }
}
