/*
 * Stand-in server part: the app API's config paths: client/version/..., client/video/adconf, client/log/getAuth.
 */
package standin;

class AppConfigApi {

    static void mount() {
    }
}
