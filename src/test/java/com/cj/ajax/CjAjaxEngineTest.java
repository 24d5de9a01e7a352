/*
 * Loads the example page in an in-JVM HtmlUnit browser, calls the generated update functions and
 * cjAjaxEngine directly, then reads each div's normalized text once background scripts settle.
 * Each test fetches a fresh page from the base URL shared with the tag test.
 */
package com.cj.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

/**
 * Loads the example page in a browser inside the JVM and runs the tag's script and cjajax.js.
 */
public class CjAjaxEngineTest  {
    /**
     * JUnit creates a new instance for each test, so each test gets its own client, closed
     * afterwards.
     */
    private final WebClient browser=new WebClient();

    @After
    public void close()  {
        browser.close();
    }

    private String text(HtmlPage page, String id)  {
        return page.getElementById(id).asNormalizedText();
    }

    @Test
    public void updateOnCallPassesArgumentsAndCount() throws Exception  {
        HtmlPage page=browser.getPage(AjaxDivTagTest.BASE);
        page.executeJavaScript("update_log('name','a b')");
        // Waits only for jobs due within one second, so the clock's two-second timer does not
        // stall this test.
        browser.waitForBackgroundJavaScriptStartingBefore(1000);
        assertTrue(text(page, "log").startsWith("ajaxcount 1, name a b, time "));
        page.executeJavaScript("update_log()");
        browser.waitForBackgroundJavaScriptStartingBefore(1000);
        // The second answer appears on a new line, with count 2 and no name.
        assertTrue(text(page, "log").contains("\najaxcount 2, name null, time "));
    }

    @Test
    public void timeoutRefreshesOncePerPeriod() throws Exception  {
        HtmlPage page=browser.getPage(AjaxDivTagTest.BASE);
        assertEquals("Waiting for the first answer...", text(page, "clock"));
        browser.waitForBackgroundJavaScriptStartingBefore(3000);
        assertTrue(text(page, "clock").startsWith("ajaxcount 1, name null, time "));
        // two explicit calls, then one timed refresh, not one for each call
        page.executeJavaScript("update_clock();update_clock('name','x')");
        browser.waitForBackgroundJavaScriptStartingBefore(3000);
        // The counter starts at 1 and reaches 2 after the first timed refresh. The two calls raise
        // it to 4, and a single timed refresh then makes 5.
        assertEquals(5, ((Number)page.executeJavaScript("cnt_clock").getJavaScriptResult()).intValue());
    }

    @Test
    public void failedRequestGoesToErrorNotHandler() throws Exception  {
        HtmlPage page=browser.getPage(AjaxDivTagTest.BASE);
        page.executeJavaScript("cjAjaxEngine('missing.jsp',addAnswer,showError)");
        browser.waitForBackgroundJavaScriptStartingBefore(1000);
        // The 404 reaches showError, which replaces the log's text.
        assertEquals("Error 404", text(page, "log"));
    }
}
