// cjAjaxEngine(uri, handler, error): requests uri with an asynchronous GET; a complete answer with
// status 200 goes to handler(responseText, responseXML), any other to error(status, responseText)
// when error is not null.
function cjAjaxEngine(uri,handler,error){
var req=new XMLHttpRequest();
req.onreadystatechange=function(){
if (req.readyState!=4) return;
if (req.status==200) handler(req.responseText,req.responseXML);
else if (error!=null) error(req.status,req.responseText);
};
req.open('GET',uri,true);
req.send(null);
}
