package crypto;

import com.fendetra.exception.FendetraRuntimeException;

/**
 * URL 문자열을 프로토콜, 호스트, 포트 등으로 파싱한다.
 */
public final class ParsedUrl
{
    private String url = null;
    private boolean parsed = false;

    public String protocol = null;
    public String host = null;
    /**
     * Set to -1 when the URL has no port, or an empty one after ':'.
     */
    public int port;
    private String file = null;
    private String path = null;
    private String query = null;

    /**
     * URL 정보를 설정한다.
     *
     * @param url  파싱할 URL 문자열
     */
    public ParsedUrl(String url)
    {
        this.url = url;
    }

    /**
     * 프로토콜을 반환한다.
     *
     * @return String  변환된 프로토콜
     */
    private String getProtocol()
    {
        parse();
        return protocol;
    }

    /**
     * host정보를 반환한다.
     *
     * @return String  변환된 host명
     */
    private String getHost()
    {
        parse();
        return host;
    }

    /**
     * port 정보를 반환한다.
     *
     * @return int  변환된 port
     */
    private int getPort()
    {
        parse();
        return port;
    }

    /**
     * 파일의 패스 정보를 반환한다.
     *
     * @return String  파일 정보
     */
    private String getFile()
    {
        parse();
        return file;
    }

    /**
     * 파일의 패스를 반환한다.
     *
     * @return String  파일의 패스
     */
    private String getPath()
    {
        parse();
        return path;
    }

    /**
     * query문자열을 반환한다.
     *
     * @return query문자열
     */
    private String getQuery()
    {
        parse();
        return query;
    }

    /**
     * 저장된 URL정보를 파싱한다.
     */
    public void parse()
    {
        if (parsed)
            return;

        String spec = url;

        int i = 0;

        parsed = true;

        int start = i;
        int separator = spec.indexOf("://");

        // A URL without "://" is rejected, since the protocol is taken as everything before it.
        if (separator < 0)
            throw new FendetraRuntimeException("(pkilib) Invalid URL [" + url + "]: no protocol specified");

        protocol = spec.substring(start, separator);
        start = separator + 3;
        String rest;

        // The host part ends at the first '/', or at the first '?' when there is no '/'.
        separator = (rest = spec.substring(start)).indexOf('/');

        if (separator < 0)
            separator = rest.indexOf('?');

        String hostPort = (separator >= 0) ? rest.substring(0, separator) : rest;
        rest = (separator >= 0) ? rest.substring(separator) : "";
        separator = hostPort.indexOf(':');

        if (separator >= 0)
        {
            host = hostPort.substring(0, separator);
            String s = hostPort.substring(separator + 1);

            // Integer.parseInt throws NumberFormatException when the text after ':' is not a
            // number.
            if (s.length() > 0)
                port = Integer.parseInt(s);
            else
                port = -1;
        }
        else
        {
            host = hostPort;
            port = -1;
        }

        // file keeps everything after the host, query included, e.g. "/a/b?x=1".
        if (rest.length() > 0)
            file = rest.substring(0);
        else
            file = "";

        if (!rest.startsWith("/")) {
            path = "";
        } else {
            int query_separator = rest.indexOf('?');
            if (query_separator >= 0) {
                path = rest.substring(0, query_separator);
                rest = rest.substring(query_separator);
            } else {
                path = rest;
                rest = "";
            }
        }

        // query stays null when no '?' follows the host or path.
        if (rest.startsWith("?"))
            query = rest.substring(1);
    }
}
