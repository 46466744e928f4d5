// Stand-in for the B4A runtime's Map: a wrapper of an insertion-ordered java.util.Map.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
	public void Initialize() {
		setObject(new LinkedHashMap<Object, Object>());
	}

	public void Put(Object key, Object value) {
		getObject().put(key, value);
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		java.util.Map<Object, Object> m = getObject();
		return m.containsKey(key) ? m.get(key) : defaultValue;
	}
}
