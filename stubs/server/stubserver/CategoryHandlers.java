/* Stand-in server (see StubServer): the category endpoints. */
package stubserver;

final class CategoryHandlers {
    private CategoryHandlers() {
    }

    static void register() {
    }
}
