/* Stand-in server (see StubServer): the account endpoints. */
package stubserver;

final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register() {
    }
}
