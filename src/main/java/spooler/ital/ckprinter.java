/*
 * Drives a network receipt printer over a raw TCP socket on port 9100. _reconnect opens _socket
 * and wraps its streams in _outputstream and _inputstream. Every command or text goes out through
 * _senddata, which reconnects first when the socket is down. The _doc_* methods build byte strings
 * for page start and end, style, alignment, cuts and barcodes. _readstatus and _readstatusepson
 * send a status request and decode the reply bytes into _status. _fontstylebyte and
 * _doublewidthmode cache the last style sent, and -1 forces a resend; _doc_paginizio resets them
 * per page, and _doc_fine closes the socket, so the next send reconnects.
 */
package spooler.ital;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.util.Arrays;

public class ckprinter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance; the first instance to initialize fills it from
     * its own class and later instances reuse it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA only once per instance, then runs _class_globals in either branch, which
     * resets every field. Callers that set fields must therefore do so after this call.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "spooler.ital.ckprinter");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", spooler.ital.ckprinter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SocketWrapper _socket = null;
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outputstream = null;
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _inputstream = null;
/**
 * Kept between calls, so _reconnect("") reuses the last host. It is also written into every log
 * line.
 */
public String _printerhost = "";
/**
 * Chooses between the two command variants in _doc_inizio and _doc_pagfine. When true, _readstatus
 * hands over to _readstatusepson.
 */
public boolean _alternatemode = false;
public int _cutmode = 0;
/**
 * _doc_inizio sends its commands only in mode 1, and _doc_fine only in mode 2.
 */
public int _printmode = 0;
/**
 * Sends the two-command feed sequence at page start, and at page end only when _cutmode is 0.
 */
public boolean _formfeedonend = false;
/**
 * Set by both style methods from the emphasized flag or mask position 3.
 */
public boolean _emphasized = false;
public int _printerbigchar = 0;
/**
 * Result of the last status read; each read replaces it with a new object.
 */
public spooler.ital.ckprinter._kprinterstatus _status = null;
/**
 * Set to true by _reconnect on success; the send paths check _socket.getConnected() instead.
 */
public boolean _isconnected = false;
public String _lastmessage = "";
/**
 * Last style byte sent by the ESC ! command; -1 means unknown, so the next style call must send.
 */
public int _fontstylebyte = 0;
/**
 * Stored by _doc_testogiustifica and reset to -1 per page.
 */
public int _alignment = 0;
/**
 * Last double-width state sent; it is compared against the requested one so the command is only
 * sent on change.
 */
public boolean _doublewidthmode = false;
public b4a.example.dateutils _dateutils = null;
public spooler.ital.main _main = null;
public spooler.ital.starter _starter = null;
public spooler.ital.mod1 _mod1 = null;
public spooler.ital.s _s = null;
public spooler.ital.httputils2service _httputils2service = null;
public spooler.ital.startup _startup = null;
/**
 * Runs from innerInitialize and resets _alternatemode to false, which is why _initialize assigns
 * that field afterwards.
 */
public String  _class_globals() throws Exception{
_socket = new anywheresoftware.b4a.objects.SocketWrapper();
_outputstream = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_inputstream = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_printerhost = "";
_alternatemode = false;
//0 = no cut, 1 = partial cut, 2 = full cut
_cutmode = (int) (1);
//1 = setting mode, 2 = send mode
_printmode = (int) (1);
_formfeedonend = false;
_emphasized = false;
_status = new spooler.ital.ckprinter._kprinterstatus();
_isconnected = false;
_lastmessage = "";
//-1 forces the style to be sent again
_fontstylebyte = (int) (-1);
_alignment = (int) (-1);
_doublewidthmode = false;
return "";
}
/**
 * Logs the close as INF. The stream wrappers are left as they are until the next successful
 * _reconnect replaces them.
 */
public String  _closeconnection() throws Exception{
_writelog("Chiusura Socket",__c.False);
_socket.Close();
return "";
}
/**
 * Sends two commands: the first ends with argument byte 2, the second carries a length byte taken
 * from the text. For example, "ABC123" gives a length byte of 6.
 */
public String  _doc_barcodecode39stampa(String _barcode) throws Exception{
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (72)))+BA.ObjectToString(__c.Chr((int) (2))));
_senddata(BA.ObjectToString(__c.Chr((int) (9)))+BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (107)))+BA.ObjectToString(__c.Chr((int) (69)))+BA.ObjectToString(__c.Chr((int) (_barcode.length())))+_barcode);
return "";
}
/**
 * Unlike the Code39 variant, the length byte is fixed at 13 whatever the length of _barcode.
 */
public String  _doc_barcodeean13stampa(String _barcode) throws Exception{
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (72)))+BA.ObjectToString(__c.Chr((int) (2))));
_senddata(BA.ObjectToString(__c.Chr((int) (9)))+BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (107)))+BA.ObjectToString(__c.Chr((int) (67)))+BA.ObjectToString(__c.Chr((int) (13)))+_barcode);
return "";
}
/**
 * The close runs in every print mode, so any later _senddata has to reconnect first.
 */
public String  _doc_fine() throws Exception{
if (_printmode==2) { 
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"p"+"1"+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (100))));
 };
_socket.Close();
return "";
}
/**
 * In mode 1 the same sequence is sent twice; _alternatemode only changes the selector character
 * from "1" to "0". In other modes nothing is sent.
 */
public String  _doc_inizio() throws Exception{
if (_printmode==1) { 
if (_alternatemode) { 
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"p"+"0"+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (100))));
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"p"+"0"+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (100))));
 }else {
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"p"+"1"+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (100))));
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"p"+"1"+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (100))));
 };
 };
return "";
}
/**
 * With a non-zero _cutmode it feeds six blank lines first. If _partialcut is true, no cut command
 * is sent at all, only a plain dashed separator. Otherwise the command follows _cutmode: for
 * example, 2 without _alternatemode sends ESC "i". With _cutmode 0, only the form-feed pair is
 * sent, and only when _formfeedonend is set.
 */
public String  _doc_pagfine(boolean _partialcut) throws Exception{
if (_cutmode!=0) { 
_senddata(__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF+__c.CRLF);
if (_partialcut) { 
// All flags false with an empty mask gives style 0 and double width off. Each is sent only if it
// differs from the cache or the cache is -1.
_doc_testostile(__c.False,__c.False,__c.False,__c.False,__c.False,__c.False,__c.False,"");
// The dash (45) lies in the 42–63 range that _toprintabletext keeps, so all 42 dashes print
// unchanged.
_doc_testostampa("------------------------------------------");
_doc_testostampa(" ");
 }else {
// Any _cutmode other than 1 or 2 falls to the default and sends no cut.
switch (_cutmode) {
case 1: {
if (_alternatemode) { 
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+"V1");
 }else {
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"m");
 };
 break; }
case 2: {
if (_alternatemode) { 
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+"V0");
 }else {
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"i");
 };
 break; }
default: {
 break; }
}
;
 };
 }else if(_formfeedonend) { 
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (248))));
_senddata(BA.ObjectToString(__c.Chr((int) (12))));
 };
return "";
}
/**
 * The reset command goes first so that the feed and later style commands apply to a fresh state.
 */
public String  _doc_paginizio() throws Exception{
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+"@");
if (_formfeedonend) { 
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (248))));
_senddata(BA.ObjectToString(__c.Chr((int) (12))));
 };
// Forces the next _doc_testostile or _doc_testostile2 call to send style and double width even
// when the values match the last page.
_fontstylebyte = (int) (-1);
_alignment = (int) (-1);
return "";
}
/**
 * The value is sent as one raw byte with no range check; values above 127 leave _senddata as two
 * UTF-8 bytes.
 */
public String  _doc_testogiustifica(int _align) throws Exception{
_alignment = _align;
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+BA.ObjectToString(__c.Chr((int) (97)))+BA.ObjectToString(__c.Chr((int) (_align))));
return "";
}
/**
 * The limit equals the text length, so nothing is cut, and replacement is off. For example, "Caffè
 * 1,50€" prints as "Caffe 1,50E" followed by CR LF.
 */
public String  _doc_testostampa(String _testo) throws Exception{
_senddata(_toprintabletext(_testo,_testo.length(),__c.False)+__c.Chr((int) (13))+BA.ObjectToString(__c.Chr((int) (10))));
return "";
}
/**
 * The count goes out as a single raw byte, so the same byte-range rules as the other numeric
 * arguments apply.
 */
public String  _doc_testostampanrighevuote(int _nrighe) throws Exception{
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+BA.ObjectToString(__c.Chr((int) (100)))+BA.ObjectToString(__c.Chr((int) (_nrighe))));
return "";
}
/**
 * A non-empty _stylebymask overrides every boolean. Otherwise the bits add up as font_a 1, font_c
 * 8, underline 16, emphasized 32, double height 64 and font_b 128. Underline plus emphasized gives
 * 48, which is sent only if _fontstylebyte holds something else.
 */
public String  _doc_testostile(boolean _font_a,boolean _font_c,boolean _underline,boolean _emphasized,boolean _doubleheight,boolean _font_b,boolean _doublewidth,String _stylebymask) throws Exception{
boolean _forceset = false;
int _style = 0;
int _v = 0;
if ((_stylebymask).equals("") == false) { 
_doc_testostile2(_stylebymask);
 }else {
// Must be read before the cache is overwritten below, or a first call after a reset would skip the
// double-width command.
_forceset = (_fontstylebyte==-1);
_style = (int) (0);
if (_font_a) { 
_style = (int) (_style+1);};
if (_font_c) { 
_style = (int) (_style+8);};
if (_underline) { 
_style = (int) (_style+16);};
if (_emphasized) { 
_style = (int) (_style+32);};
if (_doubleheight) { 
_style = (int) (_style+64);};
if (_font_b) { 
_style = (int) (_style+128);};
// The parameter shadows the field, so "this." is needed to store it.
this._emphasized = _emphasized;
//the style is only sent when it changed
if (_fontstylebyte!=_style) { 
_fontstylebyte = _style;
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+BA.ObjectToString(__c.Chr((int) (33)))+BA.ObjectToString(__c.Chr((int) (_style)))+"");
 };
if (_forceset || _doublewidthmode!=_doublewidth) {
_v = _doublewidth ? 1 : 0;
_doublewidthmode = _doublewidth;
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (66)))+BA.ObjectToString(__c.Chr((int) (_v)))+"");
 };
 };
return "";
}
/**
 * Positions 0–5 map to bits 1, 8, 16, 32, 64 and 128, and position 6 to double width; any
 * character other than "1" counts as off. "0001001" gives 32 with double width on. A mask of any
 * other length sends nothing and leaves the cache untouched. Unlike _doc_testostile, the style
 * byte is sent even when unchanged.
 */
public String  _doc_testostile2(String _style) throws Exception{
int _styleint = 0;
boolean _forceset = false;
boolean _doublewidth = false;
int _v = 0;
_styleint = (int) (0);
_forceset = __c.False;
_forceset = (_fontstylebyte==-1);
//the style comes as a mask of seven "0"/"1" characters
if (_style.length()==7) { 
if (_style.charAt((int) (0))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+1);};
if (_style.charAt((int) (1))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+8);};
if (_style.charAt((int) (2))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+16);};
if (_style.charAt((int) (3))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+32);};
if (_style.charAt((int) (4))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+64);};
if (_style.charAt((int) (5))==BA.ObjectToChar("1")) { 
_styleint = (int) (_styleint+128);};
_emphasized = (_style.charAt((int) (3))==BA.ObjectToChar("1"));
_fontstylebyte = _styleint;
_senddata(BA.ObjectToString(__c.Chr((int) (27)))+BA.ObjectToString(__c.Chr((int) (33)))+BA.ObjectToString(__c.Chr((int) (_styleint)))+"");
_doublewidth = (_style.charAt((int) (6))==BA.ObjectToChar("1"));
if (_forceset || _doublewidthmode!=_doublewidth) { 
_v = _doublewidth ? 1 : 0;
_doublewidthmode = _doublewidth;
_senddata(BA.ObjectToString(__c.Chr((int) (29)))+BA.ObjectToString(__c.Chr((int) (66)))+BA.ObjectToString(__c.Chr((int) (_v)))+"");
 };
 };
return "";
}
/**
 * Reads the whole file into memory; _senddata uses it for "__img__" requests.
 */
public byte[]  _file_readfilebytes(String _dir,String _filename) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.setObject((java.io.InputStream)(__c.File.OpenInput(_dir,_filename).getObject()));
return __c.Bit.InputStreamToBytes((java.io.InputStream)(_in.getObject()));
}
/**
 * _alternatemode is assigned after innerInitialize because _class_globals sets it back to false.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,boolean _alternatemodeprinter) throws Exception{
innerInitialize(_ba);
_alternatemode = _alternatemodeprinter;
return "";
}
/**
 * Each call reopens the log file in append mode under _startup.appDir/LOG. The level tag is picked
 * through s._selectiftrue from the text form of _err. CRLF pairs are removed so each entry stays
 * on one line.
 */
public String  _writelog(String _st,boolean _err) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _twlog = null;
long _timestamp = 0L;
String _level = "";
String _evidenza = "";
// Nothing is written unless _startup.logNf is set.
if (_startup.logNf) { 
_twlog = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_timestamp = __c.DateTime.getNow();
_level = s._selectiftrue(getActivityBA(),BA.ObjectToString(_err),"ERR"+"\t","INF"+"\t");
_evidenza = _level+__c.DateTime.Date(_timestamp)+" "+__c.DateTime.Time(_timestamp)+"\t"+_printerhost+"\t"+_st;
_twlog.Initialize((java.io.OutputStream)(__c.File.OpenOutput(_startup.appDir+"/LOG","Spooler_KPRINTER_LOG.txt",__c.True).getObject()));
_twlog.WriteLine(_evidenza.replace(__c.CRLF,""));
_twlog.Close();
 };
return "";
}
/**
 * Returns 0 when connected, 250 when the ping reports "Host unreachable", and 256 when still not
 * connected after the retry. An empty _host keeps the previous _printerhost. The stream wrappers
 * are replaced only on success.
 */
public int  _reconnect(String _host) throws Exception{
anywheresoftware.b4a.agraham.threading.Threading _threads1 = null;
String _hoststatus = "";
int _i = 0;
int _retcode = 0;
_threads1 = new anywheresoftware.b4a.agraham.threading.Threading();
_hoststatus = "";
if ((_host).equals("") == false) { 
_printerhost = _host;};
// The event prefix "sck" matches _sck_connected, which does nothing, so the polling loops below
// decide success.
_socket.Initialize("sck");
_socket.setTimeOut((int) (7000));
// Connect does not block here; the loop below polls. It breaks when i reaches 30 before sleeping,
// so it waits at most 30 × 100 ms = 3 s.
_socket.Connect(ba,_printerhost,(int) (9100),(int) (3000));
//wait up to 3 seconds for the connection
{
final int step17 = 1;
final int limit17 = (int) (30);
_i = (int) (0) ;
for (;_i <= limit17 ;_i = _i + step17 ) {
if (_socket.getConnected() || _i == limit17) { 
break;};
_threads1.Sleep((long) (100));
 }
};
if (__c.Not(_socket.getConnected())) { 
// A second, longer attempt is made only when the ping does not answer "Host unreachable".
_hoststatus = mod1._pinghost(getActivityBA(),_printerhost,"Status",(int) (3),(int) (10),__c.True);
if ((_hoststatus).equals("Host unreachable") == false) { 
_writelog("Retry Connection",__c.True);
_socket.Connect(ba,_printerhost,(int) (9100),(int) (6000));
//wait up to 6.5 seconds for the connection
{
final int step23 = 1;
final int limit23 = (int) (65);
_i = (int) (0) ;
for (;_i <= limit23 ;_i = _i + step23 ) {
if (_socket.getConnected() || _i == limit23) { 
break;};
_threads1.Sleep((long) (100));
 }
};
 }else {
_writelog("Printer Off",__c.True);
// Returned before any second connect, so _senddata's retry loop stops at once on this code.
return (int) (250);
 };
 };
_retcode = (int) (0);
if (_socket.getConnected()) { 
_writelog("Printer Connected",__c.False);
_isconnected = __c.True;
_outputstream = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), _socket.getOutputStream());
_inputstream = (anywheresoftware.b4a.objects.streams.File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper(), _socket.getInputStream());
 }else {
_writelog("Printer Connection Error",__c.True);
// 256 makes _senddata retry, up to its attempt limit.
_retcode = (int) (256);
 };
return _retcode;
}
/**
 * In _alternatemode the result stays in _status and the method returns null. Otherwise a reply
 * counts only if it has exactly 6 bytes starting 16, 15. Each read starts with OffLine and InError
 * set to true, and these stay true unless a valid reply clears them. The ReadBytes calls here
 * depend on the 7000 ms socket timeout set in _reconnect.
 */
public spooler.ital.ckprinter._kprinterstatus  _readstatus() throws Exception{
byte[] _bytes = null;
int _bytesread = 0;
spooler.ital.ckprinter._kprinterstatus _s = null;
String _flags = "";
if (_alternatemode) { 
_readstatusepson();
return null;
 }else {
_bytes = new byte[(int) (1024)];
;
_bytesread = 0;
_s = new spooler.ital.ckprinter._kprinterstatus();
//DLE EOT 20: status request, answered with 6 bytes starting with 16, 15
if (_senddata(BA.ObjectToString(__c.Chr((int) (16)))+BA.ObjectToString(__c.Chr((int) (4)))+BA.ObjectToString(__c.Chr((int) (0x14))))==250) { 
_status = _s;
_status.OffLine = __c.True;
_status.InError = __c.True;
return _status;
 }else {
_status = _s;
_status.OffLine = __c.True;
_status.InError = __c.True;
// On a read failure it reconnects and reads again on the new stream without resending the request.
try { _bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 } 
       catch (Exception e41) {
			ba.setLastException(e41);
mod1._writelogwithexception(getActivityBA(),__c.LastException(getActivityBA()).getMessage());
_writelog("Errore ReadStatus 1",__c.True);
if (_reconnect("")!=0) { 
return _status;};
_bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 };
if (_bytesread==6) { 
if (_bytes[(int) (0)]==16 && _bytes[(int) (1)]==15) { 
_status.OffLine = __c.False;
// For example, bytes[2] = 5 sets both PaperEnd (bit 1) and PaperNearEnd (bit 4).
_status.PaperEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))>0);
_status.PaperNearEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))>0);
_status.CoverOpened = (__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))>0);
_status.ErrHeadOverTemperature = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))>0);
_status.ErrPowerSupply = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))>0);
_status.NotchAligned = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))>0);
_status.ErrCutterLocked = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))>0);
_status.ErrCutterCoverOpen = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))>0);
_status.ErrRamCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))>0);
_status.ErrEpromCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8))>0);
// PaperNearEnd and NotchAligned are read but do not count toward InError.
_status.InError = (_status.PaperEnd || _status.CoverOpened || _status.ErrHeadOverTemperature || _status.ErrPowerSupply || _status.ErrCutterLocked || _status.ErrCutterCoverOpen || _status.ErrRamCorrupted || _status.ErrEpromCorrupted);
if (_startup.logNf) { 
// Joins the raw masked values, not 0/1 digits. For example, bytes[2] = 5 contributes "14", so the
// string has no fixed width.
_flags = ""+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8));
if (_status.InError) { 
_writelog("Printer in Error 1:"+_flags,__c.True);
 }else {
_writelog("Printer Status 1:"+_flags,__c.False);
 };
 };
//on error the status is asked a second time
if (_status.InError) { 
mod1._pause(getActivityBA(),(int) (1000));
_senddata(BA.ObjectToString(__c.Chr((int) (16)))+BA.ObjectToString(__c.Chr((int) (4)))+BA.ObjectToString(__c.Chr((int) (0x14))));
// The retry reuses the same _s object, so flags decoded by the first read stay set unless this
// reply overwrites them.
_status = _s;
_status.OffLine = __c.True;
_status.InError = __c.True;
try { _bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 } 
       catch (Exception e76) {
			ba.setLastException(e76);
_writelog("Errore ReadStatus 2",__c.True);
if (_reconnect("")!=0) { 
return _status;};
_bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 };
if (_bytesread==6 && _bytes[(int) (0)]==16 && _bytes[(int) (1)]==15) { 
_status.OffLine = __c.False;
_status.PaperEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))>0);
_status.PaperNearEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))>0);
_status.CoverOpened = (__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))>0);
_status.ErrHeadOverTemperature = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))>0);
_status.ErrPowerSupply = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))>0);
_status.NotchAligned = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))>0);
_status.ErrCutterLocked = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))>0);
_status.ErrCutterCoverOpen = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))>0);
_status.ErrRamCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))>0);
_status.ErrEpromCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8))>0);
_status.InError = (_status.PaperEnd || _status.CoverOpened || _status.ErrHeadOverTemperature || _status.ErrPowerSupply || _status.ErrCutterLocked || _status.ErrCutterCoverOpen || _status.ErrRamCorrupted || _status.ErrEpromCorrupted);
if (_startup.logNf) { 
_flags = ""+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8));
if (_status.InError) { 
_writelog("Printer in Error 2:"+_flags,__c.True);
 }else {
_writelog("Printer Status 2:"+_flags,__c.False);
 };
 };
 };
 };
 };
 }else {
//unexpected answer: wait and ask again
mod1._pause(getActivityBA(),(int) (1000));
_senddata(BA.ObjectToString(__c.Chr((int) (16)))+BA.ObjectToString(__c.Chr((int) (4)))+BA.ObjectToString(__c.Chr((int) (0x14))));
_status = _s;
_status.OffLine = __c.True;
_status.InError = __c.True;
try { _bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 } 
       catch (Exception e90) {
			ba.setLastException(e90);
_writelog("Errore ReadStatus 3",__c.True);
if (_reconnect("")!=0) { 
return _status;};
_bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 };
if (_bytesread==6) { 
if (_bytes[(int) (0)]==16 && _bytes[(int) (1)]==15) { 
_status.OffLine = __c.False;
_status.PaperEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))>0);
_status.PaperNearEnd = (__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))>0);
_status.CoverOpened = (__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))>0);
_status.ErrHeadOverTemperature = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))>0);
_status.ErrPowerSupply = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))>0);
_status.NotchAligned = (__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))>0);
_status.ErrCutterLocked = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))>0);
_status.ErrCutterCoverOpen = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))>0);
_status.ErrRamCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))>0);
_status.ErrEpromCorrupted = (__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8))>0);
_status.InError = (_status.PaperEnd || _status.CoverOpened || _status.ErrHeadOverTemperature || _status.ErrPowerSupply || _status.ErrCutterLocked || _status.ErrCutterCoverOpen || _status.ErrRamCorrupted || _status.ErrEpromCorrupted);
if (_startup.logNf) { 
_flags = ""+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (2)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (3)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (8))+__c.Bit.And((int) (_bytes[(int) (4)]),(int) (128))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (1))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (2))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (5)]),(int) (8));
if (_status.InError) { 
_writelog("Printer in Error 3:"+_flags,__c.True);
 }else {
_writelog("Printer Status 3:"+_flags,__c.False);
 };
 };
 };
 }else if (_bytesread==-1 && _socket.getConnected()) { 
_status.OffLine = __c.False;
_status.InError = __c.False;
_writelog("Printer Error in -1",__c.True);
 };
 };
return _status;
 }
 }
}
/**
 * Expects a single reply byte, where bit 4 is CoverOpened, bit 32 is PaperEnd and bit 64 is
 * ErrPowerSupply. For example, 36 sets CoverOpened and PaperEnd, so InError becomes true. Any
 * other reply length leaves OffLine and InError true.
 */
public spooler.ital.ckprinter._kprinterstatus  _readstatusepson() throws Exception{
byte[] _bytes = null;
int _bytesread = 0;
String _flags = "";
//DLE EOT 2: status request, answered with a single byte
_senddata(BA.ObjectToString(__c.Chr((int) (16)))+BA.ObjectToString(__c.Chr((int) (4)))+BA.ObjectToString(__c.Chr((int) (0x2))));
_bytes = new byte[(int) (1024)];
;
_bytesread = 0;
_status = new spooler.ital.ckprinter._kprinterstatus();
_status.OffLine = __c.True;
_status.InError = __c.True;
try { _bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
_writelog("Errore ReadStatusEP 1",__c.True);
if (_reconnect("")!=0) { 
return _status;};
_bytesread = _inputstream.ReadBytes(_bytes,(int) (0),_bytes.length);
 };
if (_bytesread==1) { 
_status.OffLine = __c.False;
if (_bytes[(int) (0)]!=18) { 
_status.CoverOpened = (__c.Bit.And((int) (_bytes[(int) (0)]),(int) (4))>0);
_status.PaperEnd = (__c.Bit.And((int) (_bytes[(int) (0)]),(int) (32))>0);
_status.ErrPowerSupply = (__c.Bit.And((int) (_bytes[(int) (0)]),(int) (64))>0);
 };
// Only the three flags set above can be true here; the others stay at their default of false.
_status.InError = (_status.PaperEnd || _status.CoverOpened || _status.ErrHeadOverTemperature || _status.ErrPowerSupply || _status.ErrCutterLocked || _status.ErrCutterCoverOpen || _status.ErrRamCorrupted || _status.ErrEpromCorrupted);
if (_startup.logNf) { 
_flags = ""+__c.Bit.And((int) (_bytes[(int) (0)]),(int) (4))+__c.Bit.And((int) (_bytes[(int) (0)]),(int) (32))+__c.Bit.And((int) (_bytes[(int) (0)]),(int) (64));
if (_status.InError) { 
_writelog("PrinterEP in Error :"+_flags,__c.True);
 }else {
_writelog("PrinterEP Status :"+_flags,__c.False);
 };
 };
 };
return _status;
}
/**
 * Connection success is detected by polling in _reconnect, not by this handler.
 */
public String  _sck_connected(boolean _success) throws Exception{
return "";
}
/**
 * Keeps characters 42–63 (digits and some punctuation), A–Z and a–z. Listed accented letters and
 * the euro sign are mapped; everything else, including the space and "!", becomes a space. The
 * result is cut to _length characters. Empty input returns "".
 */
public String  _toprintabletext(String _text,int _length,boolean _replacing) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _strb = null;
int _idx = 0;
char _ccc = '\0';
int _intot = 0;
_strb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_strb.Initialize();
if (_text.length()>0) { 
{
final int step3 = 1;
final int limit3 = _text.length();
_idx = (int) (1) ;
for (;_idx <= limit3 ;_idx = _idx + step3 ) {
_ccc = _text.charAt((int) (_idx-1));
//characters 42-63, A-Z and a-z pass unchanged
if (!((__c.Asc(_ccc)>=42 && __c.Asc(_ccc)<=63) || (__c.Asc(_ccc)>=65 && __c.Asc(_ccc)<=90) || (__c.Asc(_ccc)>=97 && __c.Asc(_ccc)<=122))) {
//accented letters and the euro sign become plain letters, anything else a space
switch (BA.switchObjectToInt(_ccc,BA.ObjectToChar("\u00e8"),BA.ObjectToChar("\u00e9"),BA.ObjectToChar("\u00e0"),BA.ObjectToChar("\u00ec"),BA.ObjectToChar("\u00f2"),BA.ObjectToChar("\u00f9"),BA.ObjectToChar("\u00c0"),BA.ObjectToChar("\u00c1"),BA.ObjectToChar("\u00c8"),BA.ObjectToChar("\u00c9"),BA.ObjectToChar("\u00cc"),BA.ObjectToChar("\u00cd"),BA.ObjectToChar("\u00d2"),BA.ObjectToChar("\u00d3"),BA.ObjectToChar("\u00d9"),BA.ObjectToChar("\u00da"),BA.ObjectToChar("\u20ac"))) {
case 0: 
case 1: {
_ccc = BA.ObjectToChar("e");
 break; }
case 2: {
_ccc = BA.ObjectToChar("a");
 break; }
case 3: {
_ccc = BA.ObjectToChar("i");
 break; }
case 4: {
_ccc = BA.ObjectToChar("o");
 break; }
case 5: {
_ccc = BA.ObjectToChar("u");
 break; }
case 6: 
case 7: {
_ccc = BA.ObjectToChar("A");
 break; }
case 8: 
case 9: {
_ccc = BA.ObjectToChar("E");
 break; }
case 10: 
case 11: {
_ccc = BA.ObjectToChar("I");
 break; }
case 12: 
case 13: {
_ccc = BA.ObjectToChar("O");
 break; }
case 14: 
case 15: {
_ccc = BA.ObjectToChar("U");
 break; }
case 16: {
_ccc = BA.ObjectToChar("E");
 break; }
default: {
_ccc = BA.ObjectToChar(" ");
 break; }
}
;
 };
_strb.Append(BA.ObjectToString(_ccc));
 }
};
//every "TOTALE" becomes "TOTAL."
if (_replacing) { 
_intot = (int) (1);
while (_strb.ToString().toUpperCase().contains("TOTALE")) {
_intot = (int) (_strb.ToString().toUpperCase().indexOf("TOTALE")+5);
_strb.Remove(_intot,_intot+1);
_strb.Insert(_intot,".");
 }
;
 };
 };
_text = _strb.ToString();
if (_text.length()>_length) { 
_text = _text.substring((int) (0),_length);};
return _text;
}
/**
 * Returns 0 on success or the last _reconnect code. Every text is logged before sending. Text is
 * encoded as UTF-8, so characters 0–127 go out as single bytes and higher ones as multi-byte
 * sequences.
 */
public int  _senddata(String _txt) throws Exception{
int _retcode = 0;
String[] _sa_img = null;
byte[] _bb = null;
int _attempt = 0;
_retcode = 0;
//"__img__<file>__<dir>" sends the content of that file
if (_txt.startsWith("__img__")) { 
_sa_img = new String[0];
Arrays.fill(_sa_img, "");
// For "__img__logo.bin__/data", the split gives "", "img", "logo.bin", "/data", so index 2 is the
// file name and index 3 the directory.
_sa_img = __c.Regex.Split("__",_txt);
_bb = _file_readfilebytes(_sa_img[(int) (3)],_sa_img[(int) (2)]);
_retcode = _sendimage(_bb);
 }else {
_writelog(_txt,__c.False);
if (__c.Not(_socket.getConnected())) { 
//retry the connection, 250 means the printer is unreachable
{
// Up to 11 attempts (0 to 10), stopping on success or on 250. A non-zero result is returned
// without sending anything.
final int step7 = 1;
final int limit7 = (int) (10);
_attempt = (int) (0) ;
for (;_attempt <= limit7 ;_attempt = _attempt + step7 ) {
_retcode = _reconnect("");
if (_retcode==0 || _retcode==250) { 
break;};
 }
};
if (_retcode!=0) { 
return _retcode;};
 };
_bb = _txt.getBytes("UTF8");
try { _outputstream.WriteBytes(_bb,(int) (0),_bb.length);
_outputstream.Flush();
 } 
       catch (Exception e19) {
			ba.setLastException(e19);
_writelog("Errore Flush",__c.True);
_retcode = _reconnect("");
if (_retcode==0) { 
_outputstream.WriteBytes(_bb,(int) (0),_bb.length);
_outputstream.Flush();
 };
 };
 };
return _retcode;
}
/**
 * Writes the bytes as they are, so values above 127 are not re-encoded the way _senddata text is.
 * No Flush follows the write. Failure handling matches _senddata: up to 11 connect attempts, and
 * one reconnect and resend after a write error.
 */
public int  _sendimage(byte[] _img) throws Exception{
int _retcode = 0;
String _strimg = "";
int _attempt = 0;
_retcode = 0;
_strimg = __c.BytesToString(_img,(int) (0),_img.length,"UTF8");
_writelog(_strimg,__c.False);
if (__c.Not(_socket.getConnected())) { 
//retry the connection, 250 means the printer is unreachable
{
final int step12 = 1;
final int limit12 = (int) (10);
_attempt = (int) (0) ;
for (;_attempt <= limit12 ;_attempt = _attempt + step12 ) {
_retcode = _reconnect("");
if (_retcode==0 || _retcode==250) { 
break;};
 }
};
if (_retcode!=0) { 
return _retcode;};
 };
try { _outputstream.WriteBytes(_img,(int) (0),_img.length);
 } 
       catch (Exception e17) {
			ba.setLastException(e17);
_writelog("Errore Invio Img",__c.True);
_retcode = _reconnect("");
if (_retcode==0) { 
_outputstream.WriteBytes(_img,(int) (0),_img.length);};
 };
return _retcode;
}
/**
 * Records the sender and always reports SubNotFound.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Instances created in this class are made with new and never run Initialize, so IsInitialized
 * stays false on them. All the flags start false, as Java defaults.
 */
public static class _kprinterstatus{
public boolean IsInitialized;
public boolean InError;
public boolean OffLine;
public boolean CoverOpened;
public boolean PaperEnd;
public boolean PaperNearEnd;
public boolean NotchAligned;
public boolean ErrHeadOverTemperature;
public boolean ErrPowerSupply;
public boolean ErrCutterLocked;
public boolean ErrCutterCoverOpen;
public boolean ErrRamCorrupted;
public boolean ErrEpromCorrupted;
public void Initialize() {
IsInitialized = true;
InError = false;
OffLine = false;
CoverOpened = false;
PaperEnd = false;
PaperNearEnd = false;
NotchAligned = false;
ErrHeadOverTemperature = false;
ErrPowerSupply = false;
ErrCutterLocked = false;
ErrCutterCoverOpen = false;
ErrRamCorrupted = false;
ErrEpromCorrupted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
