/* Stand-in server (see StubServer): the server's time stamps. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Clock {
    private Clock() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
