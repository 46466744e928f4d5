/*
 * Static helper routines for the spooler: deleting old ".job" files from a folder, building a
 * compact timestamp string, turning printer status flags into Italian messages, running the shell
 * ping command and classifying its output, moving a file by rename, blocking for a delay, and
 * appending entries to a log file. The methods keep no mutable state of their own. They reach
 * sibling modules (_dateutils, _s, _startup) through the static mostCurrent instance. Both log
 * writers build their path from _startup.appDir, so that value must be set before they are called.
 */
package spooler.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class mod1 {
	/**
	 * Static instance through which the static methods reach module fields such as _dateutils,
	 * _s and _startup.
	 */
	private static mod1 mostCurrent = new mod1();;
	/**
	 * Always throws, so callers use the static methods rather than an object of this module.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	};
 
public Common __c = null;
public b4a.example.dateutils _dateutils = null;
public spooler.ital.main _main = null;
public spooler.ital.starter _starter = null;
public spooler.ital.s _s = null;
public spooler.ital.httputils2service _httputils2service = null;
public spooler.ital.startup _startup = null;
/**
 * Lists _dir and, for each name ending in ".job", deletes the file when its last-modified time is
 * strictly before the cutoff. For example, a run at noon gives a cutoff of noon two days earlier;
 * a job modified one minute before that is deleted, and one modified exactly at the cutoff is
 * kept. The method always returns an empty string.
 */
public static String  _deleteoldjobs(anywheresoftware.b4a.BA _ba,String _dir) throws Exception{
anywheresoftware.b4a.objects.collections.List _files = null;
long _mindate = 0L;
b4a.example.dateutils._period _offset = null;
int _n = 0;
long _lastmod = 0L;
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
_mindate = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// jobs older than two days are removed
_offset = new b4a.example.dateutils._period();
_offset.Days = -2;
// _addperiod applies the negative day count to the current time, which turns "now" into the cutoff
// instant.
_mindate = mostCurrent._dateutils._addperiod(_ba,_mindate,_offset);
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(_dir);
{
// The bound is computed once before the loop; an empty folder gives -1, so the loop body never
// runs.
final int limit4 = (int) (_files.getSize()-1);
for (_n = (int) (0) ; _n <= limit4 ; _n++ ) {
// endsWith is case-sensitive, so a name ending in ".JOB" is never deleted.
if (BA.ObjectToString(_files.Get(_n)).endsWith(".job")) { 
_lastmod = 0L;
_lastmod = anywheresoftware.b4a.keywords.Common.File.LastModified(_dir,BA.ObjectToString(_files.Get(_n)));
if (_lastmod<_mindate) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_dir,BA.ObjectToString(_files.Get(_n)));
 };
 };
 }
};
return "";
}
/**
 * Joins year, month, day, hour, minute and second with no separators, each zero-padded and without
 * grouping, so a month of 3 becomes "03" and a four-digit year gives a 14-digit string.
 */
public static String  _formattimestamp(anywheresoftware.b4a.BA _ba,long _ts) throws Exception{
return anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_ts),(int) (4),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_ts),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_ts),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_ts),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_ts),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_ts),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False);
}
/**
 * Calls _readstatus first so the flags are current. Each flag is then turned into text, and
 * _selectiftrue matches it against the text of True. Messages for set flags are joined in a fixed
 * order, and a printer with no flag set yields an empty string. The final message has no trailing
 * newline.
 */
public static String  _getprinterstatus(anywheresoftware.b4a.BA _ba,spooler.ital.ckprinter _prn) throws Exception{
String _r = "";
_r = "";
_prn._readstatus();
_r = _r+mostCurrent._s._selectiftrue(_ba,BA.ObjectToString(_prn._status.InError),"Errore Stampante\n","");
_r = _r+mostCurrent._s._selectiftrue(_ba,BA.ObjectToString(_prn._status.OffLine),"Stampante Spenta o Scollegata\n","");
_r = _r+mostCurrent._s._selectiftrue(_ba,BA.ObjectToString(_prn._status.CoverOpened),"Coperchio Aperto\n","");
_r = _r+mostCurrent._s._selectiftrue(_ba,BA.ObjectToString(_prn._status.PaperEnd),"Fine Carta Stampante\n","");
_r = _r+mostCurrent._s._selectiftrue(_ba,BA.ObjectToString(_prn._status.PaperNearEnd),"Quasi Fine Carta","");
return _r;
}
/**
 * Runs ping with the packet count and wait timeout, then reduces the result to "Host unreachable",
 * to "Host online" when _type is "Status", or otherwise to the full ping output.
 */
public static String  _pinghost(anywheresoftware.b4a.BA _ba,String _host,String _type,int _numpackets,int _timeout,boolean _logging) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _output = null;
String _flags = "";
_p = new anywheresoftware.b4a.phone.Phone();
_output = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_output.Initialize();
_flags = "";
// The host is checked before it reaches the shell command: a leading hyphen would be read by ping
// as an option, and only letters, digits and . _ : % - are accepted.
if (_host == null || _host.startsWith("-") || !_host.matches("[A-Za-z0-9._:%\\-]+")) { 
return "Host unreachable";};
// "Report" selects verbose output and "Summary" or "Status" select quiet output; any other type
// adds no flag.
if ((_type).equals("Report")) { 
_flags = "-v ";};
if ((_type).equals("Summary") || (_type).equals("Status")) { 
_flags = "-q ";};
// Standard output is collected into _output, and a null is passed for the error stream.
_p.Shell("ping -c "+BA.NumberToString(_numpackets)+" -W "+BA.NumberToString(_timeout)+" "+_flags+_host,(String[]) (anywheresoftware.b4a.keywords.Common.Null),_output.getObject(),(StringBuilder)(anywheresoftware.b4a.keywords.Common.Null));
// Any of these markers counts as failure. For example, "3 packets transmitted, 0 received" matches
// " 0 received", while "10 received" does not, because the leading space is required.
if (_output.getLength()==0 || _output.ToString().contains("Unreachable") || _output.ToString().toLowerCase().contains("100% packet loss") || _output.ToString().toLowerCase().contains(" 0 received")) { 
return "Host unreachable";
 }else {
// The ping output is logged only when the host is judged reachable.
anywheresoftware.b4a.keywords.Common.LogImpl("22293773",_output.ToString(),(int) (0));
if ((_type).equals("Status")) { 
return "Host online";}
else {
return _output.ToString();}
 }
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Returns false when any argument is null, the source file is missing, the destination already
 * exists, or both combined paths are the same string. Otherwise it returns whatever
 * java.io.File.renameTo reports.
 */
public static boolean  _movefile(anywheresoftware.b4a.BA _ba,String _sourcedir,String _sourcefile,String _destinationdir,String _destinationfile) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _filemove = null;
Object _dest = null;
Object _src = null;
boolean _result = false;
_filemove = new anywheresoftware.b4a.agraham.reflection.Reflection();
_dest = new Object();
_result = false;
if (_sourcefile== null || _destinationfile== null || _sourcedir== null || _destinationdir== null) { 
return false;};
if (anywheresoftware.b4a.keywords.Common.File.Exists(_sourcedir,_sourcefile)==anywheresoftware.b4a.keywords.Common.True) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_destinationdir,_destinationfile)) && (anywheresoftware.b4a.keywords.Common.File.Combine(_destinationdir,_destinationfile)).equals(anywheresoftware.b4a.keywords.Common.File.Combine(_sourcedir,_sourcefile))==anywheresoftware.b4a.keywords.Common.False) { 
// moves the file through java.io.File.renameTo
_dest = _filemove.CreateObject2("java.io.File",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.File.Combine(_destinationdir,_destinationfile))},new String[]{"java.lang.String"});
_src = _filemove.CreateObject2("java.io.File",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.File.Combine(_sourcedir,_sourcefile))},new String[]{"java.lang.String"});
// Setting the source File as the target makes renameTo run on the source, with the destination
// File as its argument.
_filemove.Target = _src;
_result = BA.ObjectToBoolean(_filemove.RunMethod4("renameTo",new Object[]{_dest},new String[]{"java.io.File"}));
return _result;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Blocks the calling thread for the given time; zero or negative values return at once. The
 * semaphore is local, so no other code can signal it, and the delay comes from the WaitFor
 * timeout.
 */
public static String  _pause(anywheresoftware.b4a.BA _ba,int _milliseconds) throws Exception{
anywheresoftware.b4a.agraham.threading.Threading.SemaphoreWrapper _s = null;
if (_milliseconds>0) { 
_s = new anywheresoftware.b4a.agraham.threading.Threading.SemaphoreWrapper();
_s.Initialize(anywheresoftware.b4a.keywords.Common.True);
_s.WaitFor(_milliseconds);
_s.Unlock();
 };
return "";
}
/**
 * Appends one entry made of a line with the date, two spaces and the time, then the record, then a
 * separator line.
 */
public static String  _writelog(anywheresoftware.b4a.BA _ba,String _rec) throws Exception{
long _ti = 0L;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _out = null;
_ti = 0L;
_ti = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_out = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
// Each call opens LogSpooler.txt in append mode and closes it again, so earlier entries are kept.
// The LOG folder under _startup.appDir is not created here.
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent._startup.appDir+"/LOG","LogSpooler.txt",anywheresoftware.b4a.keywords.Common.True).getObject());
_out.WriteLine(anywheresoftware.b4a.keywords.Common.DateTime.Date(_ti)+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_ti));
_out.WriteLine(_rec);
_out.WriteLine("************************************************************");
_out.Close();
return "";
}
/**
 * Unlike _writelog, this writes the separator first, then the timestamp and record. The closing
 * separator appears only when a last exception exists, after its message and stack trace.
 */
public static String  _writelogwithexception(anywheresoftware.b4a.BA _ba,String _rec) throws Exception{
long _ti = 0L;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _out = null;
anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper _e = null;
anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper _stackex = null;
_ti = 0L;
_ti = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_out = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(mostCurrent._startup.appDir+"/LOG","LogSpooler.txt",anywheresoftware.b4a.keywords.Common.True).getObject());
_out.WriteLine("************************************************************");
_out.WriteLine(anywheresoftware.b4a.keywords.Common.DateTime.Date(_ti)+"  "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_ti));
_out.WriteLine(_rec);
_e = new anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper();
// append the last exception, if any
if (anywheresoftware.b4a.keywords.Common.LastException(_ba).IsInitialized()) { 
// The raw exception is wrapped in an ExceptionWrapper so its message and stack trace can be
// written as text.
_stackex = ((anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.agraham.threading.Threading.ExceptionWrapper(), (java.lang.Exception)(anywheresoftware.b4a.keywords.Common.LastException(_ba).getObject())));
_out.WriteLine(_stackex.getMessage());
_out.WriteLine(_stackex.getStackTrace());
_out.WriteLine("************************************************************");
 };
_out.Close();
return "";
}
}
