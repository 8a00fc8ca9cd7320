package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
	}

	@Test
	public void splashChecksTheAccountAndOpensTheMenuWithTheServices() throws Exception {
		Phone.waitFor(AdPage.class);
		MenuItem2[] items = AppConfig.instance.itemList;
		assertTrue(items.length > 5);
		assertEquals("GIM", RenderThread.instance.getNavigator().getCurrentScreen().getTitle());
	}
}
