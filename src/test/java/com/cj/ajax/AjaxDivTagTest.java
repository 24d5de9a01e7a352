package com.cj.ajax;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;
import org.junit.Test;

/**
 * Requests the example pages from the container that the build starts before the tests.
 */
public class AjaxDivTagTest  {
    /**
     * The build must start the container on this port before these tests run.
     */
    static final String BASE="http://localhost:8080/";
    /**
     * Text between the div body and its script; the body must end right before it, so surrounding
     * whitespace has to be trimmed.
     */
    static final String SCRIPT="</div>\n<script language=\"JavaScript\" type=\"text/javascript\">\n";

    private static String get(String path) throws Exception  {
        try (Scanner in=new Scanner(new URL(BASE+path).openStream(), "UTF-8"))  {
            // The \A delimiter makes the whole response one token; an empty response makes next()
            // throw.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void writesDivWithTrimmedBodyAndItsScript() throws Exception  {
        assertTrue(get("").contains("<div id=\"clock\" class=\"box\" style=\"border:1px solid gray\">"
                +"Waiting for the first answer..."+SCRIPT+"var cnt_clock=1;"));
    }

    @Test
    public void handlerErrorAndTimeoutBranches() throws Exception  {
        String html=get("");
        // no handler: handler_<id> is generated and used; no error: null; timeout 2: 2000 ms
        assertTrue(html.contains("function handler_clock(txt,xmlDoc){"));
        assertTrue(html.contains("cjAjaxEngine(uri,handler_clock,null);clearTimeout(tm_clock);"
                +"tm_clock=setTimeout('update_clock()',2000);}var tm_clock=setTimeout('update_clock()',2000);\n</script>"));
        // no body: empty div; given handler and error, no generated handler, no timeout
        assertTrue(html.contains("<div id=\"log\">"+SCRIPT+"var cnt_log=1;function update_log(){"));
        assertTrue(html.contains("cjAjaxEngine(uri,addAnswer,showError);}\n</script>"));
    }
}
