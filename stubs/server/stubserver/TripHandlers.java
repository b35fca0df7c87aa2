/* Stand-in server (see StubServer): the trip endpoints. */
package stubserver;

final class TripHandlers {
    private TripHandlers() {
    }

    static void register() {
    }
}
