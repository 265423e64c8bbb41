/*
 * Turns an image reference into bytes and sends it to one of two recognition back ends.
 * distinguishOcrImage loads the image from the temp-file cache or the image file service, or, for
 * references ending in "-expAttach", through imageToBase64ByOnline. It Base64-encodes the image
 * and passes it to the platform OCR business service. detectFaceImage reads the bytes the same
 * way, wraps them in a multipart body and posts them to the face-detect endpoint with HMAC-SHA256
 * signed headers from buildHeader. A second signing path (kdCloudPlatformHeader, sign, hmac)
 * builds similar headers for kdCloudHttpClientTraceIdPost, which reuses the shared static client.
 * Most failures are logged and reported as null.
 */
package kd.sihc.soebs.common.entity.ocr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.attachment.AttachmentServiceImpl;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.bos.util.io.ByteArrayOutputStream;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class HspmOcrServiceImpl implements IHspmOcrService {

    /**
     * Shared client used by kdCloudHttpClientTraceIdPost; detectFaceImage opens and closes its own
     * client on each call instead.
     */
    private static CloseableHttpClient httpClient = HttpClients.createDefault();

    private static final Log logger = LogFactory.getLog(HspmOcrServiceImpl.class);

    // 人脸检测接口
    private static final String API = "/face/detect";

    private static final String HTTP_METHOD = "POST";

    private static final String NEXT_LINE = "\n";

    private static final String KEY_CLIENT_ID = "X-Api-ClientID";

    private static final String KEY_AUTH_VERSION = "X-Api-Auth-Version";

    private static final String VALUE_AUTH_VERSION = "2.0";

    private static final String KEY_TIMESTAMP = "X-Api-TimeStamp";

    private static final String KEY_NONCE = "X-Api-Nonce";

    private static final String KEY_SIGN_HEADERS = "X-Api-SignHeaders";

    /**
     * Tells the server which headers were signed. The signed text lists them lowercase, nonce line
     * before timestamp line, in both buildHeader and sign.
     */
    private static final String VALUE_SIGN_HEADERS = KEY_TIMESTAMP + "," + KEY_NONCE;

    private static final String KEY_SIGNATURE = "X-Api-Signature";

    private static final char COLON = ':';

    /**
     * Matches a literal backslash-u escape with four hex digits: group 1 is the whole escape and
     * group 2 the digits, as unicodeDecode uses them.
     */
    private static final Pattern PATTERN = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");

    /**
     * Returns the deserialized OCR result, or null when the image is empty or any step throws. A
     * non-zero error code is only logged, and the data is still returned so the caller can inspect
     * it.
     */
    @Override
    public AlgoResultData distinguishOcrImage(String businessObject, String templateNumber, String url) {

        try {
            final String imageDataExp;
            String imageData = "";
            // The "-expAttach" suffix routes the reference through imageToBase64ByOnline after the
            // suffix is cut off, e.g. "a/b.png-expAttach" becomes "a/b.png".
            if (url.endsWith("-expAttach")) {
                String imgUrl = url.substring(0, url.lastIndexOf("-expAttach"));
                imageDataExp = imageToBase64ByOnline(imgUrl);
                imageData = imageDataExp;
                logger.info("imageDataExp=={}==url=={}", imageDataExp, imgUrl);
            } else {
                // getImageByte returns null on a missing stream or read error. encodeToString then
                // throws NullPointerException, and the outer catch turns that into a null result.
                imageData = java.util.Base64.getEncoder().encodeToString(getImageByte(url));
            }

            // imageToBase64ByOnline yields an empty string when it reads zero bytes, so this stops
            // the service call for empty images.
            if (HRStringUtils.isEmpty(imageData)) {
                logger.error("imageToBase64 empty, url:{}!", url);
                return null;
            }

            logger.info("imageData base64: {}", imageData);
            Object[] params = {businessObject, templateNumber, imageData};
            // Calls OcrService.distinguishOcrImage in the "ai"/"cvp" app with business object,
            // template number and Base64 image, in that order. The reply is a JSON string.
            String result = (String)DispatchServiceHelper.invokeBizService("ai", "cvp", "OcrService", "distinguishOcrImage", params);
            // 解析json格式识别结果
            AlgoResultData data = (AlgoResultData)SerializationUtils.fromJsonString(result, AlgoResultData.class);
            if (data.getErrorCode() != 0) {
                logger.error("OcrService.distinguishOcrImage failed, requestId: {}, errorCode: {}, description: {}", data.getRequestId(), data.getErrorCode(), data.getDescription());
            }

            return data;
        } catch (Exception exception) {
            logger.error("invoke OcrService.distinguishOcrImage failed!", exception);
            return null;
        }

    }

    /**
     * 读取图片并转为Base64编码,支持临时文件缓存中的图片和通过HTTP访问的图片
     *
     * @param imgURL 图片地址
     */
    public static String imageToBase64ByOnline(String imgURL) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] byteData = null;

        try {
            logger.info(String.format(Locale.ROOT, "imageToBase64ByOnline %s", imgURL));
            // When attachment paths are encrypted, only URLs containing both "path=/" and
            // "attachment/download.do" have the text after "path=/" mapped to a real path. The
            // prefix keeps "path=" and drops the slash, e.g. "x?path=/enc" becomes "x?path=" plus
            // the real path of "enc".
            String path = "path=/";
            AttachmentServiceImpl attachmentService = new AttachmentServiceImpl();
            boolean flag = false;
            if (attachmentService.isEncrptyPath() && imgURL.contains(path)) {
                int index = imgURL.indexOf(path);
                String first = imgURL.substring(0, index + path.length() - 1);
                String end = imgURL.substring(index + path.length());
                if (imgURL.contains("attachment/download.do")) {
                    flag = true;
                    imgURL = first + FileServiceExtFactory.getAttachFileServiceExt().getRealPath(end);
                }
            }

            // References not resolved as attachments go through the image file service's real-path
            // mapping instead.
            if (!flag) {
                imgURL = FileServiceExtFactory.getImageFileServiceExt().getRealPath(imgURL);
            }

            logger.info(imgURL);
            int len;
            // Temp-file cache URLs are read from the cache in 1 KB chunks. For every other URL, is
            // stays null, so the check below falls back to an HTTP download.
            if (imgURL.contains("tempfile/download.do?configKey")) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                is = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(imgURL);
                byte[] by = new byte[1024];
                len = -1;

                while ((len = is.read(by)) != -1) {
                    byteArrayOutputStream.write(by, 0, len);
                }

                byteData = byteArrayOutputStream.toByteArray();
                logger.info("CacheFactory.getCommonCacheFactory().getTempFileCache()");
            }

            // getByteWithHttpUrl returns null on any failure, which makes the final encodeToString
            // throw.
            if (is == null) {
                byteData = getByteWithHttpUrl(imgURL);
            }
        } catch (IOException e) {
            // A read error is logged, not rethrown, so byteData can stay null and reach the
            // encoding step below.
            logger.error("imageToBase64ByOnline fail:", e);
        } finally {
            // Close failures here are not caught and propagate as the method's declared
            // IOException.
            if (is != null) {
                is.close();
            }

            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }

        }

        return java.util.Base64.getEncoder().encodeToString(byteData);
    }

    /**
     * Reads the whole image into memory from the temp-file cache or the image file service.
     * Returns null for "-expAttach" references, a missing stream or a read error, and closes the
     * stream in every case.
     */
    private byte[] getImageByte(String imgUrl) {
        InputStream is = null;

        try {
            // "-expAttach" references never open a stream, so they fall through to the null return
            // below.
            if (!imgUrl.endsWith("-expAttach")) {
                if (imgUrl.contains("tempfile/download.do?configKey")) {
                    is = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(imgUrl);
                } else {
                    is = FileServiceFactory.getImageFileService().getInputStream(imgUrl);
                }
            }

            if (is == null) {
                logger.warn("InputStreamEmpty");
                return null;
            }

            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] by = new byte[1024];
            int len;

            while ((len = is.read(by)) != -1) {
                data.write(by, 0, len);
            }

            return data.toByteArray();
        } catch (IOException exception) {
            logger.error("imageToBase64 IOException, url:{}!", imgUrl, exception);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioException) {
                    logger.error("InputStream close exception!", ioException);
                }
            }
        }
    }

    /**
     * Builds an absolute URL from the reference and downloads it with a GET and a 5-second connect
     * timeout. Any exception is logged and yields null.
     */
    public static byte[] getByteWithHttpUrl(String fileUrl) {
        logger.info("FileServiceUtils.getByteWithHttpUrl");
        InputStream is = null;
        ByteArrayOutputStream buffer = null;

        try {
            // For attachment URLs, only the text after the first "=" is kept and appended to the
            // attachment server base. A slash is added only when neither side has one, e.g. base
            // "B" and "x.do?path=a/b.png" give "B/a/b.png".
            if (fileUrl.contains("attachment/download.do")) {
                String httpUrlPrefix = System.getProperty("attachmentServer.url");
                String tempURL = fileUrl.substring(fileUrl.indexOf("=") + 1);
                if (!httpUrlPrefix.endsWith("/") && !tempURL.startsWith("/")) {
                    fileUrl = httpUrlPrefix + "/" + tempURL;
                } else {
                    fileUrl = httpUrlPrefix + tempURL;
                }
            } else if (!fileUrl.contains("/images/mobile") && !fileUrl.contains("fileserver")) {
                String httpUrlPrefix = System.getProperty("imageServer.url");
                if (!httpUrlPrefix.endsWith("/") && !fileUrl.startsWith("/")) {
                    fileUrl = httpUrlPrefix + "/" + fileUrl;
                } else {
                    fileUrl = httpUrlPrefix + fileUrl;
                }
            } else {
                fileUrl = HRImageUrlUtil.getImageFullUrl(fileUrl);
            }

            logger.info(fileUrl);
            // The query is URL-encoded with "=" and "&" restored, so only names and values are
            // escaped, e.g. "a?p=x y&q=1" becomes "a?p=x+y&q=1". This is skipped unless there is
            // exactly one "?".
            String[] split = fileUrl.split("\\?");
            if (split != null && split.length == 2) {
                fileUrl = split[0] + "?" + URLEncoder.encode(split[1], "UTF-8").replace("%3D", "=").replace("%26", "&");
            }

            // Everything after "/fileserver/" is encoded as one unit, so its slashes become "%2F".
            // This is skipped if the marker appears zero times or more than once.
            String[] fileServers = fileUrl.split("/fileserver/");
            if (fileServers != null && fileServers.length == 2) {
                fileUrl = fileServers[0] + "/fileserver/" + URLEncoder.encode(fileServers[1], "UTF-8");
            }

            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            is = conn.getInputStream();
            buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int lenRead = -1;

            while ((lenRead = is.read(bytes, 0, bytes.length)) != -1) {
                buffer.write(bytes, 0, lenRead);
            }

            buffer.flush();
            return buffer.toByteArray();
        } catch (ClientProtocolException clientProtocolException) {
            logger.error(clientProtocolException);
            return null;
        } catch (IOException ioException) {
            logger.error(ioException);
            return null;
        } catch (Exception e) {
            logger.error(e);
            return null;
        } finally {
            // Close errors are only logged, so they never replace the bytes already returned.
            try {
                if (is != null) {
                    is.close();
                    logger.info("InputStream closed");
                }

                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException closeException) {
                logger.error(closeException);
            }

        }
    }

    /**
     * 人脸检测,识别图像对人脸分析
     *
     * @param imageUrl 图像地址
     */
    @Override
    public AlgoResultData detectFaceImage(String imageUrl) {
        // 构建请求
        HttpPost httpPost = new HttpPost(System.getProperty("hr.algo.ocr.service.ip") + API);
        // Returns null without sending anything when signing fails or when the image cannot be
        // read.
        Header[] headers = this.buildHeader();
        if (headers == null) {
            return null;
        } else {
            httpPost.setHeaders(headers);
            // The multipart body carries the image bytes under the part name "image_file".
            HttpEntity httpEntity = this.getHttpFileEntity(imageUrl);
            if (httpEntity == null) {
                return null;
            } else {
                httpPost.setEntity(httpEntity);
                // Try-with-resources closes this per-call client and the response, even when
                // parsing fails.
                try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
                    // Escaped unicode in the reply is turned back into characters before JSON
                    // parsing.
                    String resp = unicodeDecode(EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8));
                    logger.info("detectFaceImage response: {}", resp);
                    return (AlgoResultData)SerializationUtils.fromJsonString(resp, AlgoResultData.class);
                } catch (Exception ex) {
                    logger.error("invoke detectFaceImage failed!", ex);
                    return null;
                }
            }
        }
    }

    /**
     * 构建云平台签名请求头
     */
    private static Header[] kdCloudPlatformHeader(String method, String url, TreeMap<String, String> paramMap, String traceId) throws Exception {
        // 注册颁发的client id
        String xApiClientID = System.getProperty("hr.client.id", "YOUR_CLIENT_ID");
        // 请求签名版本
        String xApiAuthVersion = "2.0";
        // 时间戳
        String xApiTimeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // 随机数
        String xApiNonce = UUID.randomUUID().toString().replace("-", "");
        // 参与签名的请求头
        TreeMap<String, String> xApiSignHeaders = new TreeMap<String, String>() {
            // The anonymous TreeMap subclass fills itself in an instance initializer and declares
            // its own serial id. Its sorted keys put the nonce line before the timestamp line in
            // sign.
            private static final long serialVersionUID = 3083723355901877770L;

            {
                put(KEY_NONCE, xApiNonce);
                put(KEY_TIMESTAMP, xApiTimeStamp);
            }
        };
        // 从系统属性中获取client secret
        String xApiSecretID = System.getProperty("hr.client.secret");
        // 签名
        String signature = URLEncoder.encode(sign(method, url, paramMap, xApiSignHeaders, xApiSecretID),
                "utf-8").replaceAll("%0D%0A", "%20");

        // 构建请求头
        return new BasicHeader[]{
                new BasicHeader(KEY_CLIENT_ID, xApiClientID),
                new BasicHeader(KEY_AUTH_VERSION, xApiAuthVersion),
                new BasicHeader(KEY_TIMESTAMP, String.valueOf(xApiTimeStamp)),
                new BasicHeader(KEY_NONCE, String.valueOf(xApiNonce)),
                new BasicHeader(KEY_SIGN_HEADERS, VALUE_SIGN_HEADERS),
                new BasicHeader("X-Request-Id", traceId),
                new BasicHeader(KEY_SIGNATURE, URLDecoder.decode(signature, "utf-8")
                        .replaceAll(" ", "")),
                new BasicHeader("accept", "*/*"),
                new BasicHeader("connection", "Keep-Alive")};
    }

    /**
     * The canonical text is built from the uppercase method, the URL-encoded path, and the params
     * as encoded key=value pairs joined by "&" (blank if none). Each header follows as a lowercase
     * key, a colon and the trimmed value, with each part ending in a newline. E.g. "post",
     * "/face/detect", no params, nonce N and timestamp T give
     * "POST\n%2Fface%2Fdetect\n\nx-api-nonce:N\nx-api-timestamp:T\n", matching buildHeader's
     * layout.
     */
    public static String sign(String method, String url, TreeMap<String, String> params, TreeMap<String, String> headers, String key) throws Exception {
        String source = method.toUpperCase() + NEXT_LINE;
        source = source + URLEncoder.encode(url, "utf-8") + NEXT_LINE;
        StringBuilder sb = new StringBuilder();
        Iterator iterator;
        Map.Entry entry;
        if (params != null) {
            iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                sb.append(URLEncoder.encode((String) entry.getKey(), "utf-8")).append('=').append(URLEncoder.encode(
                        (String) entry.getValue(), "utf-8")).append('&');
            }
        }

        String paramsString = sb.toString();
        // Drops the trailing "&". Both branches end with a newline, so missing or empty params
        // still leave a blank line in the signed text.
        if (paramsString.length() > 0) {
            paramsString = paramsString.substring(0, paramsString.length() - 1);
            source = source + paramsString + NEXT_LINE;
        } else {
            source = source + paramsString + NEXT_LINE;
        }

        sb = new StringBuilder();
        // headers must be non-null. TreeMap ordering sorts header lines by their original-case
        // key.
        iterator = headers.entrySet().iterator();

        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            sb.append(((String) entry.getKey()).toLowerCase()).append(COLON).append(((String) entry.getValue()).trim()).append('\n');
        }
        StringBuilder sourceBuild = new StringBuilder(source);
        sourceBuild.append(sb);
        return hmac(sourceBuild.toString(), key);
    }

    /**
     * Signs only the api path, with no query params and a timestamp in seconds, but posts to the
     * full url through the shared client. Unicode escapes in the reply are then decoded.
     */
    public static String kdCloudHttpClientTraceIdPost(String url, String api, HttpEntity httpEntity, String traceId) throws Exception {
        String method = HTTP_METHOD;
        Header[] headers = kdCloudPlatformHeader(method, api, null, traceId);
        String respStr = httpClientPostByHttpEntity(httpClient, url, httpEntity, headers);
        return unicodeDecode(respStr);
    }

    /**
     * Key and text are taken as ISO-8859-1 bytes. The result is Base64 of the lowercase hex digest
     * text, not of the raw digest, so a 32-byte HMAC gives 64 hex characters and 88 Base64
     * characters.
     */
    private static String hmac(String source, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.ISO_8859_1);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(source.getBytes(StandardCharsets.ISO_8859_1));
        byte[] hexBytes = bytesToHex(rawHmac);
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] encoded = encoder.encode(hexBytes);
        String result = new String(encoded, StandardCharsets.UTF_8);
        return result;
    }

    /**
     * Writes two lowercase hex digits per byte. Masking with 255 maps negative bytes into 0..255,
     * e.g. -1 gives "ff" and 10 gives "a", padded to "0a".
     */
    private static byte[] bytesToHex(byte[] hashInBytes) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hashInBytes.length; ++i) {
            String hex = Integer.toHexString(hashInBytes[i] & 255);
            if (hex.length() < 2) {
                hex = '0' + hex;
            }

            sb.append(hex);
        }

        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The caller owns the client. The response body is read as UTF-8 and closed by
     * try-with-resources. An IOException becomes a KDBizException with a localized message, and
     * other exceptions propagate.
     */
    public static String httpClientPostByHttpEntity(CloseableHttpClient httpClient, String url, HttpEntity httpEntity, Header[] headers) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(httpEntity);
        httpPost.setHeaders(headers);
        String result;
        try (CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
            result = EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException ioException) {
            throw new KDBizException(ResManager.loadKDString("视觉识别服务请求异常,请重试", "OcrHttpClientUtils_0",
                    "ai-cvp-commom", new Object[0]));
        }
        logger.info(String.format("%s 接口,调用云平台算法识别返回信息: %s", url, result));
        return result;
    }

    /**
     * Returns the configured OCR base with whitespace trimmed and one trailing slash removed, e.g.
     * " B/ " becomes "B". It throws only when the property is set to an empty value, because an
     * absent property takes the default.
     */
    private static String getOcrServiceIp() {
        StringBuilder servicePath = new StringBuilder();
        String ip = System.getProperty("hr.algo.ocr.service.ip", "http://ocr-api.example");
        if (StringUtils.isEmpty(ip)) {
            throw new KDBizException(ResManager.loadKDString("视觉识别服务地址未配置,请联系管理员配置", "OcrHttpClientUtils_1",
                    "ai-cvp-commom", new Object[0]));
        } else {
            ip = ip.trim();
            if (ip.endsWith("/")) {
                ip = ip.substring(0, ip.lastIndexOf('/'));
            }

            servicePath.append(ip);
            return servicePath.toString();
        }
    }

    /**
     * Adds a slash only when the reference does not already start with one, e.g. "a.png" becomes
     * base plus "/a.png".
     */
    public static String getImageFullUrl(String relativeUrl) {
        String igameServerUrl = System.getProperty("imageServer.url");
        return relativeUrl.startsWith("/") ? igameServerUrl + relativeUrl : igameServerUrl + "/" + relativeUrl;
    }

    /**
     * Returns null for missing or zero-length image bytes so detectFaceImage skips the request.
     * The part's file name is the current millisecond time plus ".png", whatever the real format.
     */
    private HttpEntity getHttpFileEntity(String imageUrl) {
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.setCharset(StandardCharsets.UTF_8);
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        byte[] imageData = this.getImageByte(imageUrl);
        if (imageData != null && imageData.length > 0) {
            InputStreamBody bin = new InputStreamBody(new ByteArrayInputStream(imageData), (new Date()).getTime() + ".png");
            multipartEntityBuilder.addPart("image_file", bin);
            return multipartEntityBuilder.build();
        } else {
            return null;
        }
    }

    private static String unicodeDecode(String string) {
        Matcher matcher = PATTERN.matcher(string);
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            string = string.replace(matcher.group(1), ch + "");
        }
        return string;
    }

    /**
     * Signs a fixed POST to the encoded API path, with a blank param line, a nonce and a
     * millisecond timestamp, in the same layout as sign. Returns null on crypto or encoding
     * errors. The secret property must be set, because it is read before the try.
     */
    private Header[] buildHeader() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String xApiNonce = UUID.randomUUID().toString().replace("-", "");
        SecretKeySpec signingKey = new SecretKeySpec(System.getProperty("hr.ocr.client.secret")
                .getBytes(StandardCharsets.ISO_8859_1), "HmacSHA256");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // HTTP请求方法
            String source = HTTP_METHOD + "\n" +
                    // URL编码后的请求路径
                    URLEncoder.encode(API, "utf-8") +
                    // URL编码后的查询参数排序后以&分割的字符串
                    "\n" + "\n" +
                    // 参与签名的header,key小写,key:value以换行“\n”分割
                    "x-api-nonce" + COLON + xApiNonce + "\n" + "x-api-timestamp" + COLON + timeStamp + "\n";
            byte[] rawHmac = mac.doFinal(source.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder sb = new StringBuilder();
            // Same hex-then-Base64 encoding as hmac and bytesToHex, done inline.
            for (byte b : rawHmac) {
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    hex = '0' + hex;
                }
                sb.append(hex);
            }
            // base64编码
            String signature = new String(Base64.getEncoder().encode(sb.toString()
                    .getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
            // The client ID and secret come from the hr.ocr properties, separate from the ones
            // kdCloudPlatformHeader reads.
            return new BasicHeader[]{
                    new BasicHeader(KEY_CLIENT_ID, System.getProperty("hr.ocr.client.id")),
                    new BasicHeader(KEY_AUTH_VERSION, VALUE_AUTH_VERSION),
                    new BasicHeader(KEY_TIMESTAMP, timeStamp),
                    new BasicHeader(KEY_NONCE, xApiNonce),
                    new BasicHeader(KEY_SIGN_HEADERS, VALUE_SIGN_HEADERS),
                    new BasicHeader(KEY_SIGNATURE, signature),
                    new BasicHeader("accept", "*/*"),
                    new BasicHeader("connection", "Keep-Alive")
            };
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            logger.error("noSuchAlgorithmException: HmacSHA256!", noSuchAlgorithmException);
            return null;
        } catch (InvalidKeyException invalidKeyException) {
            logger.error("invalidKeyException: mac.init!", invalidKeyException);
            return null;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            logger.error("unsupportedEncodingException: utf-8!", unsupportedEncodingException);
            return null;
        }
    }

}
