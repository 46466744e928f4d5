/*
 * Launcher activity. The first create in a process builds the process-wide BA, registers this
 * class's underscore methods as its subs and runs each module's process globals once. Every create
 * then raises activity_create, which marks starter as started and starts the startup service.
 */
package spooler.ital;

import anywheresoftware.b4a.BA;

public class main extends android.app.Activity{
	public static main mostCurrent;
	public static BA processBA;
	private static boolean processGlobalsRun = false;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public starter _starter = null;
	public startup _startup = null;
	public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is static, so only the first activity of a process sets it up; a recreation
		// reuses it and keeps the globals.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "spooler.ital", "spooler.ital.main");
			processBA.loadHtSubs(this.getClass());
			initializeProcessGlobals();
		}
		BA.LogInfo("** Activity (main) Create **");
		// firsttime is true only when there is no saved state, meaning a fresh launch rather than
		// a recreation.
		processBA.raiseEvent2(null, true, "activity_create", false, savedInstanceState == null);
	}
	public static void initializeProcessGlobals() {
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				main._process_globals();
				starter._process_globals();
				startup._process_globals();
				mod1._process_globals();
				s._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
public static String  decodeString(byte[] _data,int _key) throws Exception{
return new String(_data,"UTF8");
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._starter._started = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._startup.getObject()));
return "";
}
}
