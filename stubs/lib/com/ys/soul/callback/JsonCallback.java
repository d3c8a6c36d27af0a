// Stand-in for Soul's JSON callback (see com.ys.soul.Soul): Gson parses the answer to the TypeToken's type.
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.model.Response;

public abstract class JsonCallback<T> {
    private final TypeToken<T> type;

    public JsonCallback(TypeToken<T> type) {
        this.type = type;
    }

    public T convertResponse(String json) {
        return new Gson().fromJson(json, type.getType());
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(Exception e);
}
