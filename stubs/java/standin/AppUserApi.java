/*
 * Stand-in server part: the app API's account paths: client/user/..., client/common/... (login, SMS code, user info, forum nickname).
 */
package standin;

class AppUserApi {

    static void mount() {
    }
}
