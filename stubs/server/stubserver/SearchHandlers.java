/* Stand-in server (see StubServer): the search endpoints. */
package stubserver;

final class SearchHandlers {
    private SearchHandlers() {
    }

    static void register() {
    }
}
