/*
 * OkHttp interceptor that reads each response body in full as text and passes it through
 * EncryptHelper.encryptString. It returns the same response with that text as its body, under the
 * original content type.
 */
package android.support.shadow.impl;

import com.pelraria.business.encrypt.EncryptHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        ResponseBody body = originalResponse.body();
        // string() buffers the whole body and closes it, so the original body cannot be read
        // again. A null result below becomes an empty body.
        String originBody = body.string();
        String decodeBody = EncryptHelper.encryptString(originBody);
        if (decodeBody == null) {
            decodeBody = "";
        }
        ResponseBody newBody = ResponseBody.create(
                body.contentType(),
                decodeBody);
        return originalResponse.newBuilder().body(newBody).build();
    }
}
