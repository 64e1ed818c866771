package android.support.shadow.interfaces;

/**
 * Gives the shared Retrofit client of the ad endpoints.
 */
public interface AdApiProvider {

    AdApi getApi();
}
