// Stand-in for the B4A HTTP library's HttpJob: one request; its result reaches the target module's _jobdone.
package spooler.ital;

import java.net.HttpURLConnection;

import anywheresoftware.b4a.BA;

public class httpjob {
	public boolean _success = false;
	public Object _target = null;
	public String _link = "";
	public byte[] _body = null;
	public HttpURLConnection _connection = null;

	public String _initialize(BA _ba, String _name, Object _target) throws Exception {
		this._target = _target;
		return "";
	}

	public String _poststring(String _link, String _text) throws Exception {
		this._link = _link;
		_body = _text.getBytes("UTF8");
		httputils2service._submitjob(this);
		return "";
	}

	public String _release() throws Exception {
		if (_connection != null)
			_connection.disconnect();
		return "";
	}
}
