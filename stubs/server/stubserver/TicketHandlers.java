/* Stand-in server (see StubServer): the ticket endpoints. */
package stubserver;

final class TicketHandlers {
    private TicketHandlers() {
    }

    static void register() {
    }
}
