package d3;

import a3.g_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import o2.i_2;
import o2.t_2;

public class c_2 {
	// Stored in place of null so that a cached miss can be told apart from an unknown key.
	private static final t_2 c = new t_2(Object.class, Object.class, Object.class, Collections.singletonList(new i_2(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new g_2(), null)), null);
	private final androidx.collection.a_2 a = new androidx.collection.a_2();
	// A single key instance reused for lookups to avoid allocating on each call.
	private final AtomicReference<i3.i_2> b = new AtomicReference<>();

	/**
	 * Takes the shared key out so two threads never fill the same instance at once. A thread that
	 * finds it taken builds its own.
	 */
	private i3.i_2 b(Class firstClass, Class secondClass, Class thirdClass) {
		i3.i_2 key = b.getAndSet(null);
		if (key == null) {
			key = new i3.i_2();
		}
		key.a(firstClass, secondClass, thirdClass);
		return key;
	}

	public t_2 a(Class firstClass, Class secondClass, Class thirdClass) {
		i3.i_2 key = b(firstClass, secondClass, thirdClass);
		t_2 result;
		synchronized (a) {
			result = (t_2) a.get(key);
		}
		// The key goes back for reuse only after the read, since refilling it earlier would change
		// what is being looked up.
		b.set(key);
		return result;
	}

	public boolean c(t_2 value) {
		return c.equals(value);
	}

	public void d(Class firstClass, Class secondClass, Class thirdClass, t_2 value) {
		synchronized (a) {
			// A fresh key is stored here because the shared one is refilled by later lookups.
			a.put(new i3.i_2(firstClass, secondClass, thirdClass), value == null ? c : value);
		}
	}
}
