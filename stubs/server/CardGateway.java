package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

/**
 * Stand-in for the card payment gateway whose hosted form PaymentScreen posts to (PaymentAPI hands out its address,
 * the vendor, the vendor's key and the order's crypt), which can't be had here. It listens under the stand-in server's
 * own address (server_url) and takes no card: a posted form is answered not paid (Status ABORT), unless a test has
 * called completeNextPayment(), which makes the next one answer paid (Status OK). A paid answer's VPSTxId, the payment's
 * reference, is kept on the order's cardPayment, so that InsertIntoCloudOrder with it places the order as paid.
 * It answers as a hosted form does, by sending the browser on to an address whose crypt field holds the answer. A crypt
 * is "@" and the hex of name=value fields, AES-encrypted (CBC) with the vendor's key, which is also the IV.
 */
public class CardGateway {

	private static boolean payNext;

	/** For tests only: the next form posted is answered paid. */
	public static void completeNextPayment() {
		payNext = true;
	}

	/** A posted form: the order's card payment is answered paid or not; an unknown vendor or a crypt that doesn't decrypt gets HTTP 400. */
	static void answer(StubServer s, HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServer.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String location = null;
		synchronized (s) {
			Element gateway = s.find("paymentGateway", "vendorName", form.getOrDefault("Vendor", ""));
			try {
				String key = StubServer.field(gateway, "encKey");
				Map<String, String> order = StubServer.decode(new String(aes(Cipher.DECRYPT_MODE, key, HexFormat.of().parseHex(form.get("Crypt").substring(1))),
						StandardCharsets.UTF_8));
				Element payment = s.find("cardPayment", "txCode", order.get("VendorTxCode"));
				String reference = s.newId("VPS");
				if (payNext)
					StubServer.setField(payment, "reference", reference);
				String answer = "Status=" + (payNext ? "OK" : "ABORT") + "&VendorTxCode=" + StubServer.field(payment, "txCode") + "&VPSTxId=" + reference
						+ "&Amount=" + StubServer.field(payment, "amount");
				payNext = false;
				location = OrderActions.base() + "/" + StubServer.field(gateway, "apiUrl") + "?crypt=" + encrypt(answer, key);
			} catch (RuntimeException e) {
				// an unknown vendor, a spoilt crypt or an order PaymentAPI never made: no answer to send the browser on with
			}
		}
		if (location != null)
			exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(location == null ? 400 : 302, -1);
		exchange.close();
	}

	static String encrypt(String fields, String key) {
		return "@" + HexFormat.of().withUpperCase().formatHex(aes(Cipher.ENCRYPT_MODE, key, fields.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] aes(int mode, String key, byte[] bytes) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return cipher.doFinal(bytes);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
