/*
 * Turns each named call of the CT web service into a SOAP envelope, posts it through XMLGetter to
 * the current url and wraps the reply in an Answer. Every public call method forwards to call with
 * alternating parameter names and values; call splits url into the parts XMLGetter takes, envelope
 * serialises the pairs, and Answer finds the matching response element and reads typed values from
 * it. The url is the one piece of mutable state: call reads it afresh each time, so setUrl
 * redirects every later call.
 */
package com.evmeto.util;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * @summary the calls of the CT web service (CTSQS queues, CTS3 files): builds each call's SOAP
 * envelope, posts it through XMLGetter and reads the answer. Used by the SOAP stubs of
 * queue.ctsqsclient and queue.cts3client and by the V2 clients.
 */
public class CtwsSoapClient {

    /**
     * Names to pass to serviceUrl; nothing in this class reads them, so the service is chosen only
     * by the url a caller supplies.
     */
    public static final String QUEUE_SERVICE = "CTSQSService.asmx";
    public static final String FILE_SERVICE  = "CTS3Service.asmx";

    /**
     * Final, so url is the only thing about a client that can change after construction.
     */
    private final XMLGetter xmlGetter;
    // the service address, e.g. http://127.0.0.1:8181/ctws/CTSQSService.asmx
    private String url;

    /**
     * The url is not parsed here, so a malformed address surfaces only when a call is made, as a
     * MalformedURLException from call.
     */
    public CtwsSoapClient(XMLGetter xmlGetter, String url) {
        this.xmlGetter = xmlGetter;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Takes effect from the next call, since call parses url on each invocation.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    // joins a base URL and a service name with exactly one "/"
    public static String serviceUrl(String baseUrl, String service) {
        return baseUrl.endsWith("/") ? baseUrl + service : baseUrl + "/" + service;
    }

    // queue calls

    public Answer createQueue(String publicKey, String privateKey, String queue) throws Exception {
        // The operation name becomes the SOAPAction and the root of the body, and the pairs become
        // child elements in argument order, so names must match the service's parameter names
        // exactly.
        return call("createQueue", "publicKey", publicKey, "privateKey", privateKey, "queue", queue);
    }

    public Answer listQueues(String publicKey, String privateKey) throws Exception {
        return call("listQueues", "publicKey", publicKey, "privateKey", privateKey);
    }

    public Answer isQueueAccessible(String publicKey, String privateKey, String queue) throws Exception {
        return call("isQueueAccessible", "publicKey", publicKey, "privateKey", privateKey, "queue", queue);
    }

    public Answer deleteQueue(String publicKey, String privateKey, String queue) throws Exception {
        return call("deleteQueue", "publicKey", publicKey, "privateKey", privateKey, "queue", queue);
    }

    public Answer getAllMessages(String publicKey, String privateKey, String queue) throws Exception {
        return call("getAllMessages", "publicKey", publicKey, "privateKey", privateKey, "queue", queue);
    }

    public Answer getMessages(String publicKey, String privateKey, String queue, int maxMessages) throws Exception {
        // An int goes through toString in envelope: maxMessages 10 becomes
        // <maxMessages>10</maxMessages>.
        return call("getMessages", "publicKey", publicKey, "privateKey", privateKey, "queue", queue,
                    "maxMessages", maxMessages);
    }

    public Answer saveMessage(String publicKey, String privateKey, String queue, String messageBody) throws Exception {
        return call("saveMessage", "publicKey", publicKey, "privateKey", privateKey, "queue", queue,
                    "messageBody", messageBody);
    }

    public Answer deleteMessage(String publicKey, String privateKey, String queue, String messageId) throws Exception {
        return call("deleteMessage", "publicKey", publicKey, "privateKey", privateKey, "queue", queue,
                    "messageId", messageId);
    }

    // file calls

    public Answer listS3Files(String publicKey, String privateKey, String bucketName) throws Exception {
        return call("listS3Files", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName);
    }

    public Answer listS3FilesByPrefix(String publicKey, String privateKey, String bucketName, String prefix) throws Exception {
        return call("listS3FilesByPrefix", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "prefix", prefix);
    }

    public Answer listS3Buckets(String publicKey, String privateKey) throws Exception {
        return call("listS3Buckets", "publicKey", publicKey, "privateKey", privateKey);
    }

    public Answer createS3Bucket(String publicKey, String privateKey, String bucketName) throws Exception {
        return call("createS3Bucket", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName);
    }

    public Answer deleteS3Bucket(String publicKey, String privateKey, String bucketName) throws Exception {
        return call("deleteS3Bucket", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName);
    }

    public Answer forceDeleteS3Bucket(String publicKey, String privateKey, String bucketName) throws Exception {
        return call("forceDeleteS3Bucket", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName);
    }

    public Answer deleteS3File(String publicKey, String privateKey, String bucketName, String fileKey) throws Exception {
        return call("deleteS3File", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "fileKey", fileKey);
    }

    public Answer copyS3File(String publicKey, String privateKey, String sourceBucketName, String sourceFile,
                             String targetFile) throws Exception {
        return call("copyS3File", "publicKey", publicKey, "privateKey", privateKey, "sourceBucketName", sourceBucketName,
                    "sourceFile", sourceFile, "targetFile", targetFile);
    }

    // days is an offset from now: -30 deletes what was written before thirty days ago
    public Answer deleteS3FileOlderThanDays(String publicKey, String privateKey, String bucketName, int days) throws Exception {
        // Sent as its decimal text, so -30 travels as "-30".
        return call("deleteS3FileOlderThanDays", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "days", days);
    }

    public Answer startUploadingS3File(String publicKey, String privateKey, String bucketName, String fileName) throws Exception {
        return call("startUploadingS3File", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "fileName", fileName);
    }

    public Answer appendBytesToS3File(String publicKey, String privateKey, String bucketName, String fileName,
                                      byte[] bytesData) throws Exception {
        // envelope sends the bytes as Base64 text, e.g. {1, 2, 3} as "AQID"; each call carries the
        // whole array in one element.
        return call("appendBytesToS3File", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "fileName", fileName, "bytesData", bytesData);
    }

    public Answer isBucketAccessible(String publicKey, String privateKey, String bucketName) throws Exception {
        return call("isBucketAccessible", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName);
    }

    public Answer isS3FileExists(String publicKey, String privateKey, String bucketName, String fileName) throws Exception {
        return call("isS3FileExists", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "fileName", fileName);
    }

    public Answer getS3FileDownloadURL(String publicKey, String privateKey, String bucketName, String fileName) throws Exception {
        return call("getS3FileDownloadURL", "publicKey", publicKey, "privateKey", privateKey, "bucketName", bucketName,
                    "fileName", fileName);
    }

    // posts one call to url, with SOAPAction = the operation, and reads its answer
    private Answer call(String operation, Object... namesAndValues) throws Exception {
        // getPort is -1 when the url gives no explicit port, and that -1 is passed on unchanged;
        // getFile is the path plus any query, e.g. "/ctws/CTSQSService.asmx".
        URL target = new URL(url);
        String answerXML = xmlGetter.getXMLFromURL(target.getHost(), target.getPort(), target.getProtocol(),
                                                   target.getFile(), operation, envelope(operation, namesAndValues));
        // The Answer constructor throws on a null reply or one without the expected response
        // element, so call either returns a readable Answer or throws.
        return new Answer(operation, answerXML);
    }

    // the envelope: one child per name and value; a byte[] value goes as Base64, a null one empty
    static String envelope(String operation, Object... namesAndValues) {
        // namesAndValues must hold an even number of entries, as an odd count makes
        // namesAndValues[i + 1] throw ArrayIndexOutOfBoundsException; names are appended
        // unescaped, so they must already be valid element names.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        // The operation element carries no namespace declaration, so it and its children are in no
        // namespace.
        xml.append('<').append(operation).append('>');
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            xml.append('<').append(namesAndValues[i]).append('>');
            // Tested first because toString on a byte array yields its identity, not its contents;
            // null fails instanceof and falls through to the empty element.
            if (value instanceof byte[]) {
                xml.append(Base64.getEncoder().encodeToString((byte[]) value));
            } else if (value != null) {
                // Traced: ("listQueues", "publicKey", "a<b", "privateKey", null) yields
                // <listQueues><publicKey>a&lt;b</publicKey><privateKey></privateKey></listQueues>.
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(namesAndValues[i]).append('>');
        }
        xml.append("</").append(operation).append('>');
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    static String escape(String text) {
        // "&" is replaced first so the ampersands added by the later replacements are not escaped
        // again; in the other order "<" would end up as "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The answer to one call: its "operationResponse" element, read by local name.
     */
    public static class Answer {

        private final Element response;

        Answer(String operation, String answerXML) throws Exception {
            if (answerXML == null) {
                throw new Exception("No answer to " + operation);
            }
            // Namespace awareness lets the "*" lookups below match by local name whatever prefix
            // or namespace the service puts on its elements.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(answerXML)));
            // For "getMessages" this looks for getMessagesResponse anywhere in the document, and
            // item(0) keeps the first in document order.
            NodeList responses = document.getElementsByTagNameNS("*", operation + "Response");
            if (responses.getLength() == 0) {
                throw new Exception("No " + operation + "Response in the answer: " + answerXML);
            }
            response = (Element) responses.item(0);
        }

        public boolean isSuccess() {
            // False when success is missing or holds anything but "true", compared without case
            // and after trimming.
            return getBoolean("success");
        }

        public String getMessage() {
            return getText("message");
        }

        // the text of the first element of that name, or null
        public String getText(String name) {
            // The search covers all descendants, not just direct children, so a deeper element of
            // the same name can be the one returned.
            return text(response, name);
        }

        // the texts of all elements of that name, in order
        public String[] getTexts(String name) {
            NodeList nodes = response.getElementsByTagNameNS("*", name);
            String[] texts = new String[nodes.getLength()];
            for (int i = 0; i < texts.length; i++) {
                // getTextContent joins the text of all descendants, so an element with nested
                // children yields their texts run together.
                texts[i] = nodes.item(i).getTextContent();
            }
            return texts;
        }

        public boolean getBoolean(String name) {
            String text = getText(name);
            return text != null && text.trim().equalsIgnoreCase("true");
        }

        public long getLong(String name) {
            // " 42 " gives 42; a missing element throws NullPointerException and non-numeric text
            // NumberFormatException.
            return Long.parseLong(getText(name).trim());
        }

        // each queueMessage as {ID, body}
        public List<String[]> getQueueMessages() {
            NodeList nodes = response.getElementsByTagNameNS("*", "queueMessage");
            List<String[]> messages = new ArrayList<String[]>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element message = (Element) nodes.item(i);
                // ID and body are looked up inside each queueMessage only, and a missing one
                // leaves null in its slot of the pair.
                messages.add(new String[] {text(message, "ID"), text(message, "body")});
            }
            return messages;
        }

        private static String text(Element parent, String name) {
            // Matches by local name in any namespace, the same rule getTexts and getQueueMessages
            // use.
            NodeList nodes = parent.getElementsByTagNameNS("*", name);
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
        }
    }
}
