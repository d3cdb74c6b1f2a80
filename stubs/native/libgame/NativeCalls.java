// Stand-in for the native game (libgame.so): the one list of every call that the Java side made
// into native code, in order, as "name(arg, ...)". Each call is printed as well.
package libgame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeCalls {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private NativeCalls() {
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        CALLS.add(call.append(')').toString());
        System.out.println("native <- " + call);
    }
}
