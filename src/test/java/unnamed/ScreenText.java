package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Reads what a screen or a popup shows: the widgets of its lists and the texts they hold. */
final class ScreenText {

	private ScreenText() {
	}

	/** The widgets of every list that the object holds (in its fields, pages or panels), in order. */
	static List<Widget> widgets(Object o) throws Exception {
		// Identity-keyed, so a list reached from two fields or holders is read only once.
		Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
		List<Widget> all = new ArrayList<Widget>();
		for (Object v : fields(o)) {
			Object[] holders = v instanceof WidgetHolder[] ? (Object[]) v : new Object[] { v };
			for (Object h : holders) {
				Object list = h instanceof WidgetHolder ? ((WidgetHolder) h).widget : h;
				if (list instanceof ItemList && seen.put(list, true) == null) {
					for (Widget w = ((ItemList) list).items.getFirst(); w != null; w = w.getNext()) {
						all.add(w);
					}
				}
			}
		}
		return all;
	}

	/** The texts of the object's widgets, one a line. */
	static String of(Object o) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Widget w : widgets(o)) {
			b.append(texts(w)).append('\n');
		}
		return b.toString();
	}

	/** The texts that a widget holds (its strings and its wrapped lines), separated by " | ". */
	static String texts(Widget w) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Object v : fields(w)) {
			// A Vector's elements, such as the wrapped lines, are read one by one.
			for (Object s : v instanceof Vector ? ((Vector<?>) v).toArray() : new Object[] { v }) {
				// Empty strings are skipped, so they add no separator.
				if (s instanceof String && !((String) s).isEmpty()) {
					b.append(s).append(" | ");
				}
			}
		}
		return b.toString();
	}

	static Object field(Object o, String name) throws Exception {
		// Walks up from the object's class, so a subclass field hides a same-named one above it.
		// NoSuchFieldException tells callers the name is not there.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static List<Object> fields(Object o) throws Exception {
		List<Object> values = new ArrayList<Object>();
		// Stops before Object and skips static and primitive fields, so only object values of this
		// instance are read.
		for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					values.add(f.get(o));
				}
			}
		}
		return values;
	}

	/** Waits for a screen of the class other than the one shown before, and for its first answer. */
	static <T> T next(Class<T> c, BaseScreen before) throws Exception {
		// Waits for the screen to change first, since waitFor would return the old screen when it
		// is of the same class.
		until("a new " + c.getSimpleName(), () -> Phone.screen() != before);
		T screen = Phone.waitFor(c);
		Phone.idle();
		return screen;
	}

	/** Waits until the condition holds (images arrive on their own threads). */
	static void until(String what, Check check) throws Exception {
		// Checks up to 200 times at 50 ms, 10 s.
		for (int i = 0; i < 200; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not seen: " + what);
	}

	interface Check {
		boolean ok() throws Exception;
	}
}
