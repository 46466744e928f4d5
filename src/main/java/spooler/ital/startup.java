/*
 * An Android service that polls a spool folder and sends print jobs to network printers. On
 * creation it posts its notification, rewrites appDir, loads Config.txt, archives old job logs and
 * starts a 2000 ms poll timer; on start it goes to the foreground and arms a one-shot timer that
 * opens the main activity. Each poll tick scans jobDir in sorted order and handles each file by
 * name: reload requests, pause markers and ".job" files. A ".job" file holds two serialized lists,
 * which are sent line by line to the printer, and the file is then moved to an "Old" subfolder.
 * State shared across ticks lives in static fields: lastClosed, tickCount, connectionError, logNf
 * and logCounter.
 */
package spooler.ital;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.threading.Threading;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import b4a.example.dateutils;

import flm.b4a.archiver.ArchiverForB4A;

public class startup extends  android.app.Service{
	/**
	 * Forwards any broadcast to the service, wrapping the received intent under the extra
	 * "b4a_internal_intent" so the start handler can unwrap it.
	 */
	public static class startup_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (startup) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, startup.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach module objects such as _mod1
     * and _main through it, so they assume the service is alive.
     */
    static startup mostCurrent;
	public static BA processBA;
	public static Timer startTimer = null;
	/**
	 * Read from the "LogNF" key of Config.txt; when false, neither job logs nor their archives are
	 * written.
	 */
	public static boolean logNf = false;
	public static Timer pollTimer = null;
	public static String jobDir = "";
	public static String appDir = "";
	public static anywheresoftware.b4a.objects.NotificationWrapper notification = null;
	/**
	 * Counts poll ticks since the last keep-alive post; it is reset at 35.
	 */
	public static int tickCount = 0;
	/**
	 * True while the last HTTP job failed, so that the failure and the reconnection are each
	 * logged once.
	 */
	public static boolean connectionError = false;
	public static int logCounter = 0;
	/**
	 * Maps a printer address to the DateTime.getNow() value at which its connection was last
	 * closed.
	 */
	public static anywheresoftware.b4a.objects.collections.Map lastClosed = null;
	private ServiceHelper _service;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public mod1 _mod1 = null;
	public s _s = null;
	public httputils2service _httputils2service = null;
	public static Class<?> getObject() {
		return startup.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only once, however many times the service is recreated;
        // processBA survives in the static field.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "spooler.ital", "spooler.ital.startup");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                Class<?> vc = Class.forName(anywheresoftware.b4a.BA.applicationContext.getPackageName() + ".main");
                // Process globals are initialized through the main class found by reflection; any
                // failure here aborts creation with a RuntimeException.
                vc.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(startup.this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "spooler.ital.startup", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        if (!false && anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false) == false) {
				
		}
		else {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (startup) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
        @Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (startup) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: the system does not restart the service on its own after killing it.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override 
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (startup) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The intent wrapper is only passed when the service_start sub declares a parameter;
    		// otherwise the event is raised without arguments.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (startup) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * Zips the whole SpoolerJobs folder into Log/OldJobs_<timestamp>.zip, but only if it holds at
 * least one ".old" or ".txt" file. After zipping, only those files are deleted. Errors are logged,
 * not thrown.
 */
public static String  _archiveoldjobs() throws Exception{
// the job logs are only written (and archived) when LogNF is enabled
if (logNf) { 
try { final String _jobdirold = appDir+"/Log/SpoolerJobs";
final String _logdir = appDir+"/Log";
final ArchiverForB4A _archiver = new ArchiverForB4A();
final String _ds = mostCurrent._mod1._formattimestamp(processBA,DateTime.getNow());
final List _dirlist = new List();
_dirlist.Initialize();
_dirlist.AddAll(File.ListFiles(_jobdirold));
boolean _pass = false;
{
final int step10 = 1;
final int limit10 = (int) (_dirlist.getSize()-1);
// Runs over indices 0 to size-1; on an empty folder the limit is -1, so _pass stays false and
// nothing is zipped.
for (int _zz = (int) (0) ; (step10 > 0 && _zz <= limit10) || (step10 < 0 && _zz >= limit10); _zz = ((int)(0 + _zz + step10)) ) {
if (BA.ObjectToString(_dirlist.Get(_zz)).endsWith(".old") || BA.ObjectToString(_dirlist.Get(_zz)).endsWith(".txt")) { 
_pass = anywheresoftware.b4a.keywords.Common.True;
};
 }
};
if (_pass) { 
_archiver.ZipFolder(processBA,_jobdirold,_logdir,"OldJobs_"+_ds+".zip","");
{
final int step26 = 1;
final int limit26 = (int) (_dirlist.getSize()-1);
for (int _zz = (int) (0) ; (step26 > 0 && _zz <= limit26) || (step26 < 0 && _zz >= limit26); _zz = ((int)(0 + _zz + step26)) ) {
if (BA.ObjectToString(_dirlist.Get(_zz)).endsWith(".old") || BA.ObjectToString(_dirlist.Get(_zz)).endsWith(".txt")) { 
File.Delete(_jobdirold,BA.ObjectToString(_dirlist.Get(_zz)));
};
 }
};
};
} 
       catch (Exception e36) {
			processBA.setLastException(e36);
mostCurrent._mod1._writelogwithexception(processBA,anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
};
return "";
}
/**
 * A missing Config.txt leaves logNf false. A file without a LogNF key also defaults to false.
 */
public static String  _loadconfig() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mymap = null;
_mymap = new anywheresoftware.b4a.objects.collections.Map();
if (anywheresoftware.b4a.keywords.Common.File.Exists(appDir,"Config.txt")) { 
_mymap = anywheresoftware.b4a.keywords.Common.File.ReadMap(appDir,"Config.txt");
logNf = BA.ObjectToBoolean(_mymap.GetDefault((Object)("LogNF"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
 }else {
_mymap.Initialize();
logNf = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
/**
 * Completion handler for the keep-alive and error posts. Example: fail, fail, success logs the
 * error once (on the first fail), the reconnection once (on the success), and then clears the
 * flag.
 */
public static String  _jobdone(final httpjob _job) throws Exception{
try { if (anywheresoftware.b4a.keywords.Common.Not(_job._success) && anywheresoftware.b4a.keywords.Common.Not(connectionError)) { 
connectionError = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._mod1._writelog(processBA,"Errore di comunicazione con il server");
 }else if (_job._success) {
if (connectionError) { 
mostCurrent._mod1._writelog(processBA,"Riconnessione al server ");
 };
connectionError = anywheresoftware.b4a.keywords.Common.False;
 };
// The job is released in both the success and failure paths.
_job._release();
} 
       catch (Exception e10) {
			processBA.setLastException(e10);
mostCurrent._mod1._writelogwithexception(processBA,anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 };
return "";
}
/**
 * One poll pass: each file is handled inside its own try block, so a bad file is moved aside and
 * the loop goes on. The exception is a printer status error, which ends the whole tick.
 */
public static String  _mtimer_tick() throws Exception{
String _filename = "";
List _dirlist = null;
Map _blockedlist = null;
RandomAccessFile _raf = null;
List _prtsetup = null;
List _prtdata = null;
String[] _parts = null;
String _prtip = "";
boolean _reverseorder = false;
boolean _alternatemode = false;
String _printer = "";
int _pagesize = 0;
ckprinter _pr = null;
long _endtime = 0L;
String _result = "";
List _stmpdata = null;
boolean _pagestarted = false;
String _ss = "";
int _ii = 0;
httpjob _jobprt2 = null;
try { tickCount = (int) (tickCount+1);
_dirlist = File.ListFiles(jobDir);
// Pause markers are collected again on each tick; deleting a "-PausaIp" file therefore resumes
// that printer on the next pass.
_blockedlist = new Map();
_blockedlist.Initialize();
if (_dirlist.getSize()>0) { 
// In ascending string order "-" sorts before digits and letters, so pause markers are seen before
// job files whose names start with those characters.
_dirlist.Sort(anywheresoftware.b4a.keywords.Common.True);
{
final int step13 = 1;
final int limit13 = (int) (_dirlist.getSize()-1);
for (int _zz = (int) (0) ; (step13 > 0 && _zz <= limit13) || (step13 < 0 && _zz >= limit13); _zz = ((int)(0 + _zz + step13)) ) {
try { _filename = BA.ObjectToString(_dirlist.Get(_zz));
// "update.txt" asks for the configuration to be reloaded
if ((_filename).equals("update.txt")) { 
// The request file is deleted before the reload, so each update.txt triggers one reload only.
File.Delete(jobDir,_filename);
_loadconfig();
 };
// a "-PausaIp<ip>" file suspends printing to that printer
if (_filename.startsWith("-PausaIp")) { 
_blockedlist.Put((Object)(_filename.replace("-PausaIp","")),(Object)(""));
 }else 
if (_filename.endsWith(".job")) { 
_raf = new RandomAccessFile();
_raf.Initialize(jobDir,_filename,anywheresoftware.b4a.keywords.Common.False);
_prtsetup = new List();
_prtdata = new List();
// The setup list is the first object in the file and the data list the second. An empty file
// leaves both lists uninitialized, and the file is renamed to ".err" further down.
if (_raf.getSize()>0) { 
_prtsetup = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_raf.ReadObject(_raf.CurrentPosition)));
 };
if (_raf.CurrentPosition<_raf.getSize()) { 
_prtdata = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_raf.ReadObject(_raf.CurrentPosition)));
 };
_raf.Close();
_raf = null;
if (_prtsetup.IsInitialized() && _prtdata.IsInitialized()) { 
// job file names are split on "_": part 2 is the printer address, part 3 = "1" requests the reordered print
_parts = Regex.Split("_",_filename);
_prtip = _parts[2];
_reverseorder = _parts.length>4 && _parts[3].equals("1");
if (_blockedlist.ContainsKey((Object)(_prtip))) { 
// A job for a paused printer stays in jobDir untouched and is retried on every tick until the
// marker is removed.
if (true) continue;
 };
_writejoblog(_prtsetup,_prtdata);
// The setup list is read by position: 1 is the alternate-mode flag, 2 the printer name and 4 the
// page size.
_alternatemode = BA.ObjectToBoolean(_prtsetup.Get((int) (1)));
_printer = BA.ObjectToString(_prtsetup.Get((int) (2)));
_pagesize = (int)(BA.ObjectToNumber(_prtsetup.Get((int) (4))));
_pr = new ckprinter();
if (lastClosed.ContainsKey((Object)(_prtip))) { 
_endtime = BA.ObjectToLongNumber(lastClosed.GetDefault((Object)(_prtip),(Object)(0)));
_endtime = (long) (DateTime.getNow()-_endtime);
// Keeps at least about 200 ms between closing and reopening the same printer. Example: closed at
// 1000, now 1150 gives 150, so it pauses 200 ms. A negative gap, meaning the clock moved back, is
// ignored.
if (_endtime>=0 && _endtime<200) { 
anywheresoftware.b4a.keywords.Common.LogImpl("","Tempo2 trascorso dall'ultima chiusura doc:"+BA.NumberToString(_endtime),0);
mostCurrent._mod1._pause(processBA,(int) (200));
 };
 };
anywheresoftware.b4a.keywords.Common.LogImpl("","Stampa",0);
_pr._initialize(processBA,_alternatemode);
_pr._cutmode = (int) (1);
_pr._printerbigchar = (int)(Double.parseDouble(mostCurrent._s._selectiftrue(processBA,BA.ObjectToString(_pagesize==1),BA.NumberToString(1),BA.NumberToString(0))));
_pr._emphasized = anywheresoftware.b4a.keywords.Common.False;
_pr._reconnect(_prtip);
_result = mostCurrent._mod1._getprinterstatus(processBA,_pr);
// An error status writes a pause marker so later ticks skip this printer, then notifies the local
// server. The return ends the tick; this job file and the files after it wait for later ticks.
if (_result.startsWith("Errore")) { 
File.WriteString(jobDir,"-PausaIp"+_prtip,"");
_pr._closeconnection();
_jobprt2 = new httpjob();
_jobprt2._initialize(processBA,"Job2",startup.getObject());
_jobprt2._poststring("http://127.0.0.1:12312/errprt","");
mostCurrent._mod1._writelogwithexception(processBA,"Errore Stampante "+_printer+"\n"+_result);
return "";
 };
// Any other non-empty status is only shown as a toast, and printing goes on.
if (!_result.equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Stampante  "+_printer+"\n"+_result),anywheresoftware.b4a.keywords.Common.True);
 };
if (_reverseorder) { 
// Each line is copied as a string so it can be compared with the control sequences below.
_stmpdata = new List();
_stmpdata.Initialize();
{
final int step52 = 1;
final int limit52 = (int) (_prtdata.getSize()-1);
for (_ii = (int) (0) ; (step52 > 0 && _ii <= limit52) || (step52 < 0 && _ii >= limit52); _ii = ((int)(0 + _ii + step52)) ) {
_stmpdata.Add((Object)(BA.ObjectToString(_prtdata.Get(_ii))));
 }
};
// lines are sent from last to first; every further ESC @ gets a paper feed and a cut command first
_pagestarted = anywheresoftware.b4a.keywords.Common.False;
{
final int step136 = -1;
final int limit136 = (int) (0);
for (_ii = (int) (_stmpdata.getSize()-1) ; (step136 > 0 && _ii <= limit136) || (step136 < 0 && _ii >= limit136); _ii = ((int)(0 + _ii + step136)) ) {
_ss = BA.ObjectToString(_stmpdata.Get(_ii));
// Chr(27)+"@" is ESC @. The first one only marks the page as started; the feed and the single
// Chr(29) or Chr(27) is sent before the ESC @ line itself, which is still sent at the end of the
// loop.
if (_ss.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+"@")) { 
if (anywheresoftware.b4a.keywords.Common.Not(_pagestarted)) { 
_pagestarted = anywheresoftware.b4a.keywords.Common.True;
 }else {
_pr._senddata("\n\n\n\n\n\n");
if (_alternatemode) { 
_pr._senddata(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (29)))+"");
 }else {
_pr._senddata(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+"");
 };
 };
 }else 
if (_pagestarted && _ss.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (29)))+"") || _ss.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (27)))+"")) { 
_pagestarted = anywheresoftware.b4a.keywords.Common.False;
 };
_pr._senddata(_ss);
 }
};
 }else {
{
final int step68 = 1;
final int limit68 = (int) (_prtdata.getSize()-1);
for (_ii = (int) (0) ; (step68 > 0 && _ii <= limit68) || (step68 < 0 && _ii >= limit68); _ii = ((int)(0 + _ii + step68)) ) {
_pr._senddata(BA.ObjectToString(_prtdata.Get(_ii)));
 }
};
 };
_pr._closeconnection();
_pr = null;
// Records the close time that the 200 ms gap check reads on the next job for this address.
lastClosed.Put((Object)(_prtip),(Object)(DateTime.getNow()));
// The job is copied into Old before the original is deleted; the Exists check skips the delete if
// the file is already gone.
File.Copy(jobDir,_filename,jobDir+"/Old",_filename);
if (File.Exists(jobDir,_filename)) { 
File.Delete(jobDir,_filename);};
 }else {
mostCurrent._mod1._movefile(processBA,jobDir,_filename,jobDir,_filename.replace(".job",".err"));
mostCurrent._mod1._writelog(processBA,"Errore nella struttura del file job ("+_filename+")");
 };
};
 } 
       catch (Exception e198) {
			processBA.setLastException(e198);
// _raf and _pr are set to null after normal use, so here they are only closed when the failure
// happened while they were open.
if (_raf != null) { 
_raf.Close();};
if (_pr != null) { 
_pr._closeconnection();};
// A failed job is kept in Old under an ".err" name and removed from jobDir, so it is not retried.
File.Copy(jobDir,_filename,jobDir+"/Old",_filename.replace(".job",".err"));
if (File.Exists(jobDir,_filename)) { 
File.Delete(jobDir,_filename);};
 };
 }
};
 };
// periodic keep-alive call to the local server
if (tickCount>=35) { 
// With the 2000 ms poll interval, 35 ticks make the keep-alive post about every 70 seconds.
tickCount = (int) (0);
_jobprt2 = new httpjob();
_jobprt2._initialize(processBA,"Job2",startup.getObject());
_jobprt2._poststring("http://127.0.0.1:12312/helloprt","");
 };
} 
       catch (Exception e219) {
			processBA.setLastException(e219);
mostCurrent._mod1._writelogwithexception(processBA,anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static String  _process_globals() throws Exception{
startTimer = new anywheresoftware.b4a.objects.Timer();
logNf = anywheresoftware.b4a.keywords.Common.False;
pollTimer = new anywheresoftware.b4a.objects.Timer();
jobDir = anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+main.decodeString(new byte[]{}, 980820);
// appDir is rewritten to another package's folder in service_create before its first use there.
appDir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
notification = new anywheresoftware.b4a.objects.NotificationWrapper();
tickCount = (int) (0);
connectionError = anywheresoftware.b4a.keywords.Common.False;
logCounter = (int) (0);
lastClosed = new Map();
return "";
}
/**
 * Writes one job as a text file with a ".old" extension into Log/SpoolerJobs; _archiveoldjobs zips
 * these files on a later service creation. Setup entries 1 to 3 form the header, followed by each
 * data line.
 */
public static String  _writejoblog(List _conf,List _data) throws Exception{
StringBuilderWrapper _s = null;
String _ds = "";
String _counter = "";
int _ii = 0;
if (logNf) { 
final String _jobdirold = appDir+"/Log/SpoolerJobs";
logCounter = (int) (logCounter+1);
_s = new StringBuilderWrapper();
_s.Initialize();
_s.Append(""+BA.ObjectToString(_conf.Get((int) (1)))).Append("\n");
_s.Append(""+BA.ObjectToString(_conf.Get((int) (2)))).Append("\n");
_s.Append("CashDrawer="+BA.ObjectToString(_conf.Get((int) (3)))).Append("\n");
_s.Append("------------------------------------").Append("\n");
_s.Append("Dettaglio:").Append("\n");
{
final int step12 = 1;
final int limit12 = (int) (_data.getSize()-1);
for (_ii = (int) (0) ; (step12 > 0 && _ii <= limit12) || (step12 < 0 && _ii >= limit12); _ii = ((int)(0 + _ii + step12)) ) {
_s.Append(BA.ObjectToString(_data.Get(_ii))).Append("\n");
 }
};
_ds = mostCurrent._mod1._formattimestamp(processBA,DateTime.getNow());
// logCounter grows on each logged job within the process, so several jobs logged in the same
// timestamp still get distinct file names.
_counter = mostCurrent._s._right(processBA,"0000000"+BA.NumberToString(logCounter),(long) (7));
File.WriteString(_jobdirold,_ds+"_"+_counter+".old",_s.ToString());
 };
return "";
}
public static String  _service_create() throws Exception{
// The notification is built here because service_start needs it for StartForeground.
notification.Initialize();
notification.setIcon("icon");
notification.SetInfoNew(processBA,BA.ObjectToCharSequence("Spooler is running"),BA.ObjectToCharSequence(""),(Object)(mostCurrent._main.getObject()));
startTimer.Initialize(processBA,"tmrStart",(long) (1000));
// The replacement happens before MakeDir, _loadconfig and _archiveoldjobs, so these all use the
// rewritten folder.
appDir = appDir.replace("spooler.ital","cassandraRisto.ital");
anywheresoftware.b4a.keywords.Common.File.MakeDir(appDir,"/Log/SpoolerJobs");
_loadconfig();
_archiveoldjobs();
pollTimer.Initialize(processBA,"mTimer",(long) (2000));
pollTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The poll timer's first tick comes 2000 ms after it is enabled, so lastClosed is initialized
// before any tick reads it.
lastClosed.Initialize();
mostCurrent._mod1._deleteoldjobs(processBA,anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/Ristorandro/Spooler/Old");
// the log file is zipped and removed once it grows beyond 500000 bytes
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/LOG","Log.txt")) { 
// This check reads the LOG folder under the default external directory, not appDir.
if (anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/LOG","Log.txt")>500000) { 
final String _ds = mostCurrent._mod1._formattimestamp(processBA,DateTime.getNow());
String[] _files = new String[(int) (0)];
java.util.Arrays.fill(_files,"");
_files = new String[]{"Log.txt"};
final ArchiverForB4A _archiver = new ArchiverForB4A();
_archiver.ZipFiles(processBA,anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/LOG",_files,anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/LOG","Log"+_ds+".zip","");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/LOG","Log.txt");
 };
 };
// 3: the service always runs in the foreground
mostCurrent._service.AutomaticForegroundMode = 3;
mostCurrent._mod1._writelog(processBA,"startup");
anywheresoftware.b4a.keywords.Common.LogImpl("","2Create",0);
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("","2Destroy",0);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Notification id 1 keeps the service in the foreground while it polls.
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(notification.getObject()));
// Arms the one-shot timer initialized in service_create; its tick comes 1000 ms later.
startTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("","2Start",0);
return "";
}
public static String  _waitseconds(int _n) throws Exception{
final long _wmax = 1000L;
// n of zero or less returns at once. Otherwise the wait value is _wmax/1000*n, which equals n; for
// example, n=3 gives 3.
if (_n>0) { 
if (_wmax>0) { 
final Threading.SemaphoreWrapper _s = new Threading.SemaphoreWrapper();
_s.Initialize(anywheresoftware.b4a.keywords.Common.True);
_s.WaitFor((int) (_wmax/(double)1000*_n));
_s.Unlock();
 };
 };
return "";
}
public static String  _tmrstart_tick() throws Exception{
// The timer is disabled first, so the activity launch runs at most once per start.
startTimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The main activity is only started when the starter module's _started flag is false.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._started)) { 
anywheresoftware.b4a.keywords.Common.LogImpl("","2tmsStart",0);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
 };
return "";
}
}
