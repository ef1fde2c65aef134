// Stand-in for the PKI crypto server that 072_crypto's PkiCryptoDriver posts its XML requests to
// (HTTP POST, "<Document><Request><wn_request><param name=..."); no registry serves it and no
// machine here runs it. Done here, with BouncyCastle: crypto.sign (a detached CMS signature of the
// hex content), crypto.sign_hash (of a given hash), crypto.verify / crypto.verify_hash (cert_id,
// cert_valid_from/to, sign_date and the same as sign.1.*; a bad signature is error -20452),
// crypto.hash_alg_name. The keys are GOST R 34.10-2012 (256) key pairs with a self-signed
// certificate (CN = cert id, a year valid) made on the first use of a cert id and kept while the
// server runs; the digest is GOST R 34.11-2012 (256). crypto.sign_xmldsign signs the XML document
// (hex content in the characterset) with an enveloped XML signature (exclusive c14n, GOST 2012
// digest and signature, the certificate in KeyInfo) and answers the signed document (hex);
// crypto.verify_xmldsign verifies each ds:Signature of such a document (sign.N.* for the N-th).
// Any other request is answered with error -1. The reply carries each value as
// <param name="..."><![CDATA[...]]></param>.
// Run: java -cp stubs.jar:bcprov.jar:bcpkix.jar:bcutil.jar pki.PkiServer <port>
package pki;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.rosstandart.RosstandartObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PkiServer implements AutoCloseable {

	private static final String SIGNATURE_ALGORITHM = "GOST3411-2012-256WITHECGOST3410-2012-256";
	private static final String DIGEST_ALGORITHM = "GOST3411-2012-256";
	private static final int INVALID_SIGNATURE = -20452;
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";
	private static final Pattern PARAM = Pattern.compile("<param name=\"([^\"]+)\"><!\\[CDATA\\[(.*?)\\]\\]></param>", Pattern.DOTALL);

	private static class Key {
		KeyPair pair;
		X509Certificate certificate;
	}

	private final HttpServer server;
	private final Map<String, Key> keys = new ConcurrentHashMap<String, Key>();

	public PkiServer(int port) throws IOException {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		Matcher matcher = PARAM.matcher(request);
		while (matcher.find()) {
			params.put(matcher.group(1), matcher.group(2));
		}
		String reply;
		try {
			reply = answer(params);
		} catch (Exception e) {
			reply = error(-1, e.toString());
		}
		byte[] body = ("<Document><Response>" + reply + "</Response></Document>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(Map<String, String> params) throws Exception {
		String req = params.get("req");
		if ("crypto.sign".equals(req)) {
			return param("signature", hex(sign(params.get("cert_id"), digest(unhex(params.get("content"))))));
		} else if ("crypto.sign_hash".equals(req)) {
			return param("signature", hex(sign(params.get("cert_id"), unhex(params.get("content.hash")))));
		} else if ("crypto.verify".equals(req)) {
			return verify(unhex(params.get("signature")), digest(unhex(params.get("content"))));
		} else if ("crypto.verify_hash".equals(req)) {
			return verify(unhex(params.get("signature")), unhex(params.get("content.hash")));
		} else if ("crypto.sign_xmldsign".equals(req)) {
			return param("signature", hex(signXml(params.get("cert_id"), unhex(params.get("content")), params.get("characterset"))));
		} else if ("crypto.verify_xmldsign".equals(req)) {
			String signed = params.get("signature");
			return verifyXml(unhex(signed == null || signed.isEmpty() ? params.get("content") : signed), params.get("characterset"));
		} else if ("crypto.hash_alg_name".equals(req)) {
			key(params.get("cert_id"));
			return param("alg_name", "GOST3411_2012_256");
		}
		return error(-1, "Request " + req + " is not supported");
	}

	/** A detached CMS signature whose message-digest attribute is the given hash of the content. */
	private byte[] sign(String certId, byte[] hash) throws Exception {
		Key key = key(certId);
		ContentSigner signer = new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).setProvider("BC").build(key.pair.getPrivate());
		DigestCalculatorProvider digests = algorithm -> new DigestCalculator() {
			@Override
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				return new AlgorithmIdentifier(RosstandartObjectIdentifiers.id_tc26_gost_3411_12_256);
			}

			@Override
			public OutputStream getOutputStream() {
				return OutputStream.nullOutputStream();
			}

			@Override
			public byte[] getDigest() {
				return hash;
			}
		};
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(digests).build(signer, key.certificate));
		generator.addCertificates(new JcaCertStore(Arrays.asList(key.certificate)));
		return generator.generate(new CMSProcessableByteArray(new byte[0]), false).getEncoded();
	}

	private String verify(byte[] signature, byte[] hash) throws Exception {
		CMSSignedData signed = new CMSSignedData(signature);
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		@SuppressWarnings("unchecked")
		X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		X509Certificate certificate = new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
		Attribute digestAttribute = signer.getSignedAttributes().get(CMSAttributes.messageDigest);
		byte[] signedHash = ASN1OctetString.getInstance(digestAttribute.getAttrValues().getObjectAt(0)).getOctets();
		Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM, "BC");
		verifier.initVerify(certificate.getPublicKey());
		verifier.update(signer.getEncodedSignedAttributes());
		if (!Arrays.equals(signedHash, hash) || !verifier.verify(signer.getSignature())) {
			return error(INVALID_SIGNATURE, "Signature is not valid");
		}
		Date signDate = new Date();
		Attribute time = signer.getSignedAttributes().get(CMSAttributes.signingTime);
		if (time != null) {
			ASN1Encodable value = time.getAttrValues().getObjectAt(0);
			signDate = Time.getInstance(value).getDate();
		}
		return signers(Arrays.asList(certificate), signDate);
	}

	/** The reply of a verification: the first signer as cert_id ..., each as sign.N.*. */
	private static String signers(List<X509Certificate> certificates, Date signDate) {
		X509Certificate first = certificates.get(0);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		StringBuilder reply = new StringBuilder();
		reply.append(param("cert_id", certId(first)));
		reply.append(param("cert_valid_from", format.format(first.getNotBefore())));
		reply.append(param("cert_valid_to", format.format(first.getNotAfter())));
		reply.append(param("sign_date", format.format(signDate)));
		for (int n = 1; n <= certificates.size(); n++) {
			X509Certificate certificate = certificates.get(n - 1);
			reply.append(param("sign." + n + ".error_number", "0"));
			reply.append(param("sign." + n + ".error_message", ""));
			reply.append(param("sign." + n + ".cert_id", certId(certificate)));
			reply.append(param("sign." + n + ".subject", certificate.getSubjectX500Principal().getName()));
			reply.append(param("sign." + n + ".issuer", certificate.getIssuerX500Principal().getName()));
			reply.append(param("sign." + n + ".cert_valid_from", format.format(certificate.getNotBefore())));
			reply.append(param("sign." + n + ".cert_valid_to", format.format(certificate.getNotAfter())));
			reply.append(param("sign." + n + ".sign_date", format.format(signDate)));
		}
		return reply.toString();
	}

	private static String certId(X509Certificate certificate) {
		return certificate.getSubjectX500Principal().getName().replaceFirst("^CN=", "");
	}

	/**
	 * The document with an enveloped signature appended to its root element: the digest of the
	 * document without it and the signature of its SignedInfo, both in exclusive c14n.
	 */
	private byte[] signXml(String certId, byte[] content, String charset) throws Exception {
		Key key = key(certId);
		Document document = parse(content, charset);
		String digest = Base64.getEncoder().encodeToString(digest(canonical(serialize(document, "UTF-8"))));
		String signedInfo = "<ds:SignedInfo xmlns:ds=\"" + DSIG + "\"><ds:CanonicalizationMethod Algorithm=\"" + EXC_C14N
				+ "\"/><ds:SignatureMethod Algorithm=\"urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102012-gostr34112012-256\"/>"
				+ "<ds:Reference URI=\"\"><ds:Transforms><ds:Transform Algorithm=\"" + DSIG + "enveloped-signature\"/>"
				+ "<ds:Transform Algorithm=\"" + EXC_C14N + "\"/></ds:Transforms>"
				+ "<ds:DigestMethod Algorithm=\"urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34112012-256\"/>"
				+ "<ds:DigestValue>" + digest + "</ds:DigestValue></ds:Reference></ds:SignedInfo>";
		Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM, "BC");
		signer.initSign(key.pair.getPrivate());
		signer.update(canonical(signedInfo.getBytes(StandardCharsets.UTF_8)));
		String signature = "<ds:Signature xmlns:ds=\"" + DSIG + "\" Id=\"Signature-" + System.nanoTime() + "\">" + signedInfo
				+ "<ds:SignatureValue>" + Base64.getEncoder().encodeToString(signer.sign()) + "</ds:SignatureValue>"
				+ "<ds:KeyInfo><ds:X509Data><ds:X509Certificate>" + Base64.getEncoder().encodeToString(key.certificate.getEncoded())
				+ "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></ds:Signature>";
		Node node = parse(signature.getBytes(StandardCharsets.UTF_8), "UTF-8").getDocumentElement();
		document.getDocumentElement().appendChild(document.importNode(node, true));
		return serialize(document, charset);
	}

	/** Each ds:Signature of the document checked against the document without it. */
	private String verifyXml(byte[] content, String charset) throws Exception {
		Document document = parse(content, charset);
		NodeList signatures = document.getElementsByTagNameNS(DSIG, "Signature");
		List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		for (int i = 0; i < signatures.getLength(); i++) {
			Element signature = (Element) signatures.item(i);
			X509Certificate certificate = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(Base64.getMimeDecoder().decode(text(signature, "X509Certificate"))));
			Document without = (Document) document.cloneNode(true);
			Node copy = without.getElementsByTagNameNS(DSIG, "Signature").item(i);
			copy.getParentNode().removeChild(copy);
			byte[] digest = digest(canonical(serialize(without, "UTF-8")));
			Element signedInfo = (Element) signature.getElementsByTagNameNS(DSIG, "SignedInfo").item(0);
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM, "BC");
			verifier.initVerify(certificate.getPublicKey());
			verifier.update(canonical(serialize(signedInfo, "UTF-8")));
			if (!Arrays.equals(digest, Base64.getMimeDecoder().decode(text(signature, "DigestValue")))
					|| !verifier.verify(Base64.getMimeDecoder().decode(text(signature, "SignatureValue")))) {
				return error(INVALID_SIGNATURE, "Signature " + signature.getAttribute("Id") + " is not valid");
			}
			certificates.add(certificate);
		}
		if (certificates.isEmpty()) {
			return error(INVALID_SIGNATURE, "The document has no signature");
		}
		return signers(certificates, new Date());
	}

	private static String text(Element element, String name) {
		return element.getElementsByTagNameNS(DSIG, name).item(0).getTextContent();
	}

	private static Document parse(byte[] content, String charset) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(new ByteArrayInputStream(content), charset)));
	}

	private static byte[] serialize(Node node, String charset) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, charset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toByteArray();
	}

	/** The exclusive canonical form (without comments) of an XML document. */
	private static byte[] canonical(byte[] xml) throws Exception {
		CanonicalizationMethod c14n = XMLSignatureFactory.getInstance("DOM").newCanonicalizationMethod(EXC_C14N, (C14NMethodParameterSpec) null);
		OctetStreamData data = (OctetStreamData) c14n.transform(new OctetStreamData(new ByteArrayInputStream(xml)), null);
		return data.getOctetStream().readAllBytes();
	}

	private Key key(String certId) {
		return keys.computeIfAbsent(certId, id -> {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("ECGOST3410-2012", "BC");
				generator.initialize(new ECGenParameterSpec("Tc26-Gost-3410-12-256-paramSetA"));
				Key key = new Key();
				key.pair = generator.generateKeyPair();
				X500Name name = new X500Name("CN=" + id);
				Date from = new Date(System.currentTimeMillis() - 60000L);
				Date to = new Date(from.getTime() + 365L * 24 * 3600 * 1000);
				ContentSigner signer = new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).setProvider("BC").build(key.pair.getPrivate());
				key.certificate = new JcaX509CertificateConverter().setProvider("BC").getCertificate(
						new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()), from, to, name, key.pair.getPublic())
								.build(signer));
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static byte[] digest(byte[] data) throws Exception {
		return MessageDigest.getInstance(DIGEST_ALGORITHM, "BC").digest(data);
	}

	private static String param(String name, String value) {
		return "<param name=\"" + name + "\"><![CDATA[" + value + "]]></param>";
	}

	private static String error(int number, String text) {
		return "<error>" + param("num", String.valueOf(number)) + param("txt", text) + "</error>";
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02X", b));
		}
		return text.toString();
	}

	private static byte[] unhex(String text) {
		if (text == null) {
			return new byte[0];
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	public static void main(String[] args) throws Exception {
		PkiServer server = new PkiServer(Integer.parseInt(args[0]));
		System.out.println("PKI stand-in listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
