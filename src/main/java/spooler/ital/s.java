/*
 * BASIC-style string helpers (left, right, 1-based mid, length, trim, padding), a string-based
 * choice and a lenient text-to-number parse built from _right, _left and _length. They hold no
 * state, and none of them guards against a null source string.
 */
package spooler.ital;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class s {
	private static s mostCurrent = new s();;
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	};
 
public Common __c = null;
public b4a.example.dateutils _dateutils = null;
public spooler.ital.main _main = null;
public spooler.ital.starter _starter = null;
public spooler.ital.mod1 _mod1 = null;
public spooler.ital.httputils2service _httputils2service = null;
public spooler.ital.startup _startup = null;
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Clamps the count to the string length, so _left("abc", 5) returns "abc"; a negative count makes
 * substring throw.
 */
public static String  _left(anywheresoftware.b4a.BA _ba,String _source,long _number) throws Exception{
_number = (long) (anywheresoftware.b4a.keywords.Common.Min(_number,_source.length()));
return _source.substring((int) (0),(int) (_number));
}
public static long  _length(anywheresoftware.b4a.BA _ba,String _source) throws Exception{
return (long) (_source.length());
}
/**
 * Uses a 1-based start: _mid("abcdef", 2, 3) takes indices 1 to 4 and gives "bcd". There is no
 * clamping, so an out-of-range start or length throws.
 */
public static String  _mid(anywheresoftware.b4a.BA _ba,String _source,int _left,int _length) throws Exception{
return _source.substring((int) (_left-1),(int) (_left+_length-1));
}
/**
 * _right("abcdef", 2) starts at 6-2=4 and returns "ef"; a count above the length returns the whole
 * string.
 */
public static String  _right(anywheresoftware.b4a.BA _ba,String _source,long _number) throws Exception{
long _start = 0L;
_number = (long) (anywheresoftware.b4a.keywords.Common.Min(_number,_source.length()));
_start = (long) (_source.length()-_number);
return _source.substring((int) (_start));
}
/**
 * Compares the condition text with the text form of True, so the match is exact and
 * case-sensitive.
 */
public static String  _selectiftrue(anywheresoftware.b4a.BA _ba,String _condition,String _trueres,String _falseres) throws Exception{
if ((_condition).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))) { 
return _trueres;}
else {
return _falseres;}
}
/**
 * A count of zero or less skips the loop and returns an empty string.
 */
public static String  _spaces(anywheresoftware.b4a.BA _ba,int _numspaces) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _n = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int limit3 = _numspaces;
_n = (int) (1) ;
for (;_n <= limit3 ;_n++ ) {
_sb.Append(" ");
 }
};
return _sb.ToString();
}
public static String  _trimtext(anywheresoftware.b4a.BA _ba,String _source) throws Exception{
return _source.trim();
}
/**
 * "12.5 kg" loses trailing characters until "12.5" is left and returns 12.5, while "abc" shrinks
 * to empty and returns 0. A leading non-number such as "x12" reaches parseDouble unchanged and
 * throws.
 */
public static double  _tonumber(anywheresoftware.b4a.BA _ba,String _text) throws Exception{
double _number = 0;
_number = 0;
// strip trailing characters until the text ends with a digit
while (anywheresoftware.b4a.keywords.Common.IsNumber(_right(_ba,_text,(long) (1)))==anywheresoftware.b4a.keywords.Common.False && _length(_ba,_text)>0) {
_text = _left(_ba,_text,_length(_ba,_text)-1);
 }
;
if (_length(_ba,_text)>0) { 
_number = _number+(double)(Double.parseDouble(_text));
 };
return _number;
}
}
