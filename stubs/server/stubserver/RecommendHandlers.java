/* Stand-in server (see StubServer): the recommend endpoints. */
package stubserver;

final class RecommendHandlers {
    private RecommendHandlers() {
    }

    static void register() {
    }
}
