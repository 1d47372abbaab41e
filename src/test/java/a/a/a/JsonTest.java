package a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonTest {

	@Test
	public void readsTypedValuesAndOptionalArrays() {
		c doc = new c("{\"a\":1,\"b\":\"true\",\"s\":\"x\",\"arr\":[1,2]}");
		assertEquals(1, doc.c("a"));
		assertTrue(doc.b("b"));
		assertEquals("x", doc.g("s"));
		assertEquals(2L, doc.d("arr").b(1));
		assertNull(doc.i("missing"));
		try {
			doc.d("missing");
			fail("no b");
		} catch (b expected) {
		}
	}

	@Test
	public void writesOneLineThatParsesBack() {
		c doc = new c();
		doc.a("t", "line1\nline2");
		doc.a("n", 5L);
		a_2 arr = new a_2();
		c item = new c();
		item.a("k", true);
		arr.a(item);
		doc.a("arr", arr);
		String text = doc.toString();
		assertFalse(text.contains("\n"));
		c back = new c(text);
		assertEquals(text, back.toString());
		assertTrue(((c) back.d("arr").a(0)).b("k"));
		arr.b();
		assertEquals(0, arr.a());
	}

	// Compiles only while b is unchecked: no throws clause here.
	@Test(expected = b.class)
	public void badTextThrowsUncheckedB() {
		new c("{");
	}
}
