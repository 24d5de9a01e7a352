package com.cj.ajax;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Body tag that writes a div with the given id, optional class and style and the trimmed body as
 * its first content, plus a script defining update_<id>() that requests url through cjAjaxEngine.
 */
public class AjaxDivTag extends BodyTagSupport  {
    private String id=null;
    private String style=null;
    private String className=null;
    private String url=null;
    private int timeout=0;
    private String handler=null;
    private String error=null;
    private String sBody=null;

    /**
     * Set the id of the div
     * @param id
     */
    public void setId(String id)  {
        this.id=id;
    }

    /**
     * Get the id of the div
     * @return id
     */
    public String getId()  {
        return id;
    }

    /**
     * Set the style of the div
     * @param style
     */
    public void setStyle(String style)  {
        this.style=style;
    }

    public String getStyle()  {
        return style;
    }

    /**
     * Set the classname of the div
     * @param className
     */
    public void setClassName(String className)  {
        this.className=className;
    }

    /**
     * Get the classname of the div
     * @return
     */
    public String getClassName()  {
        return className;
    }

    /**
     * Set the url to update the div with
     * @param url
     */
    public void setUrl(String url)  {
        this.url=url;
    }

    /**
     * get the url
     * @return
     */
    public String getUrl()  {
        return url;
    }

    /**
     * Set the timeout for update in seconds
     * @param seconds
     */
    public void setTimeout(int seconds)  {
        this.timeout=seconds;
    }

    /**
     * Get the timeout for updates
     * @return
     */
    public int getTimeout()  {
        return timeout;
    }

    /**
     * Set the handler of the div
     * @param handler
     */
    public void setHandler(String handler)  {
        this.handler=handler;
    }

    /**
     * get the handler
     * @return
     */
    public String getHandler()  {
        return handler;
    }

    /**
     * Set the error handler
     * @param error
     */
    public void setError(String error)  {
        this.error=error;
    }

    /**
     * get the error handler
     * @return
     */
    public String getError()  {
        return error;
    }

    /**
     * Keep the trimmed body
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    public int doAfterBody() throws JspException  {
        BodyContent bc=getBodyContent();
        if (bc==null)  {
            sBody="";
        } else {
            sBody=bc.getString();
        }
        sBody=sBody.trim();
        return SKIP_BODY;
    }

    /**
     * do final processing at end of tag
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    public int doEndTag() throws JspException  {
        StringBuffer buf=new StringBuffer("");
        // Seconds become milliseconds in place, so 5 gives 5000; dropData resets it to 0 after
        // output.
        timeout*=1000; // make it milliseconds

        // doAfterBody may not run, for example when the tag has no body, so sBody can still be
        // null here.
        if (sBody==null) sBody="";

        // the div
        buf.append("<div id=\"");
        // The id also forms JavaScript names such as cnt_<id> and update_<id>, so it must contain
        // only characters valid in a JavaScript identifier.
        buf.append(id);
        buf.append("\"");
        if (className!=null)  {
            buf.append(" class=\"");
            buf.append(className);
            buf.append("\"");
        }
        if (style!=null)  {
            buf.append(" style=\"");
            buf.append(style);
            buf.append("\"");
        }
        buf.append(">");
        buf.append(sBody);
        buf.append("</div>\n");

        buf.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");

        // Per-div counter, starting at 1, sent as ajaxcount on every request and raised after each
        // one.
        buf.append("var cnt_"+id+"=1;");
        // With no handler given, handler_<id> is generated to replace the div content with the
        // response text, and handler then names it.
        if (handler==null)  { // default handler in JS
            handler="handler_"+id;
            buf.append("function "+handler+"(txt,xmlDoc){");
            buf.append("document.getElementById('"+id+"').innerHTML='';");
            buf.append("document.getElementById('"+id+"').innerHTML=txt;}\n");
        }

        buf.append("function update_"+id+"(){");
        // The url sits inside single quotes in the script, so it must not contain one.
        buf.append("var uri='"+url+"';");
        buf.append("if (uri.indexOf('?')<0) uri+='?';");
        buf.append("else uri+='&';");
        buf.append("uri+='ajaxcount=';");
        buf.append("uri+=cnt_"+id+";");
        buf.append("cnt_"+id+"++;");
        buf.append("if (update_"+id+".arguments.length>0)");
        buf.append("{");
          // The uri already holds '?' from ajaxcount, so this always adds '&'.
          buf.append("if (uri.indexOf('?')<0) uri+='?';");
          buf.append("else uri+='&';");

          // Arguments are read as name/value pairs, and only values are escaped. For example,
          // update_x('a','1 2','b') adds a=1%202&b.
          buf.append("cnt=0; while (cnt<update_"+id+".arguments.length) {");
          buf.append("if (cnt!=0) uri+='&';")  ;
            buf.append("uri+=update_"+id+".arguments[cnt];");
            buf.append("cnt++;");
            buf.append("if (cnt<update_"+id+".arguments.length) {");
              buf.append("uri+='=';");
              buf.append("uri+=escape(update_"+id+".arguments[cnt]);");
              buf.append("cnt++;");
            buf.append("}");
          buf.append("}");
        buf.append("}");

        buf.append("cjAjaxEngine(uri,"+handler+",");
        if (error==null)  buf.append("null");
        else buf.append(error);
        buf.append(");");
        // The call replaces the pending refresh in tm_<id>, so the div refreshes every timeout
        // milliseconds after its last update. With 0, it refreshes only on explicit calls.
        if (timeout>0)
            buf.append("clearTimeout(tm_"+id+");tm_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");
        buf.append("}");

        // Starts the first refresh timeout milliseconds after the page loads.
        if (timeout>0) buf.append("var tm_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");


        buf.append("\n</script>\n");

        try  {
            pageContext.getOut().write(buf.toString());
        } catch (Exception e)  {
            throw new JspException("AjaxDiv: could not write data");
        }
        dropData();
        return EVAL_PAGE;
    }
    /**
     * Destroy data
     */
    public void release() {
        dropData();
    }



    private void dropData() {
        id=null;
        style=null;
        className=null;
        url=null;
        timeout=0;
        handler=null;
        error=null;
        sBody=null;

    }
}
