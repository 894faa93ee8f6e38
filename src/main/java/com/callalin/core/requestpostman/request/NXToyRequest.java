package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that NXToyRequestPostman sends: method, path on its server (the config's URL of the
 * request's server type, read when it is sent), headers, body and the class its answer is parsed
 * into. A subclass builds it in its constructor.
 */
public class NXToyRequest {
    private final ServerType serverType;
    private final StringBuilder path = new StringBuilder();
    private final Map<String, String> messageHeader = new HashMap<>();
    private NXToyRequestMethod method = NXToyRequestMethod.POST;
    private byte[] messageBody = new byte[0];
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;
    private RequestHeaderDecorator requestHeaderDecorator;

    public NXToyRequest() {
        this(ServerType.Bolt);
    }

    protected NXToyRequest(ServerType serverType) {
        this.serverType = serverType;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public String getHttpURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(serverType) + path;
    }

    public void addPathToHttpURL(String pathToAdd) {
        path.append(pathToAdd);
    }

    public void putMessageHeader(Map<String, String> headers) {
        messageHeader.putAll(headers);
    }

    /**
     * The headers to send: the request's own, through the postman's decorator once it is set.
     */
    public Map<String, String> getMessageHeader() {
        return requestHeaderDecorator != null ? requestHeaderDecorator.decorate(messageHeader) : messageHeader;
    }

    public void setRequestHeaderDecorator(RequestHeaderDecorator requestHeaderDecorator) {
        this.requestHeaderDecorator = requestHeaderDecorator;
    }

    /**
     * The body as JSON (UTF-8).
     */
    protected void setMessageBody(Map<String, Object> body) {
        setMessageBody(NXJsonUtil.toJsonString(body).getBytes(StandardCharsets.UTF_8));
    }

    protected void setMessageBody(byte[] body) {
        messageBody = body;
    }

    /**
     * The body itself, not a copy: the postman zero-fills it once the request is done.
     */
    public byte[] getMessageBody() {
        return messageBody;
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }
}
