/*
 * Stand-in server part: the forum: the app's /appapi/... paths and the forum SDK's API, over one set of forum data.
 */
package standin;

class ForumServer {

    static void mount() {
    }
}
