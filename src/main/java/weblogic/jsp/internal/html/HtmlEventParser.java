package weblogic.jsp.internal.html;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import weblogic.jsp.compiler.IToken;

public class HtmlEventParser
{
  /**
   * Keeps track of the current event handler
   */
  HtmlEventHandler _handler;
  
  /*
	map from start-tag -> tags that 
	would be ended by the start tag
   */
  static HashMap s_mapAutoClose = new HashMap();

  /**
   * Created empty; nothing in this class fills it.
   */
  static HashMap s_mapPotentialAutoClose;

  /**
   * Each entry maps a start tag to the open tags it implicitly ends; keys and members are lower
   * case to match the lookup in closeForStartTag.
   */
  static 
  {
	s_mapAutoClose.put("td", makeSet("th;td;"));
	s_mapAutoClose.put("th", makeSet("th;td;"));
	s_mapAutoClose.put("tr", makeSet("tr;th;td;"));
	s_mapAutoClose.put("li", makeSet("li;"));
	s_mapAutoClose.put("dt", makeSet("dt;dd;"));
	s_mapAutoClose.put("dd", makeSet("dt;dd;"));
	s_mapAutoClose.put("option", makeSet("option;"));

	//auto-close certain elems for usability
    s_mapAutoClose.put("a", makeSet("a;"));
    s_mapAutoClose.put("p", makeSet("p;"));
    s_mapAutoClose.put("h1", makeSet("p;"));
    s_mapAutoClose.put("h2", makeSet("p;"));
    s_mapAutoClose.put("h3", makeSet("p;"));
    s_mapAutoClose.put("h4", makeSet("p;"));
    s_mapAutoClose.put("h5", makeSet("p;"));
    s_mapAutoClose.put("h6", makeSet("p;"));
    s_mapAutoClose.put("div", makeSet("p;"));

    s_mapPotentialAutoClose = new HashMap();
  }
  
  public void setEventHandler(HtmlEventHandler handler)
  {
    _handler = handler;
  }

  /**
   * "a;b;" -> set("a", "b")
   *
   */
  static Set makeSet(String str)
  {
	assert str.endsWith(";");
	assert !str.startsWith(";");
	HashSet ret = new HashSet();
	int idxLast, idxNext;
	// Splits on each ';'; the asserts require a trailing ';' and no leading one, so "tr;th;td;"
	// yields three names and no empty string.
	for(idxLast = -1; -1 != (idxNext = str.indexOf(";", idxLast + 1)); idxLast = idxNext)
	  ret.add(str.substring(idxLast + 1, idxNext));

	return ret;
  }

  /**
   * ends and fires an attr event
   * if this is inside an attribute
   */
  protected void endAttribute(IToken tk,boolean fBefore)
  {
    if(_handler.inAttribute())
      _handler.onEndAttribute(tk,fBefore);
  }

  /**
   * gets the name of a tag or an attribute from its token
   */
  protected String getName(IToken tk)
  {
    String str = tk.getLexeme();

    // Token types 10, 14 and 20 carry delimiters in their lexeme; for example "</td >" becomes
    // "td" and "href =" becomes "href".
    switch(tk.getType())
    {
    default: 
	  return str;

	case 10: 
	  //took the '<'
      return str.substring(1);

	case 14: 
	  //took the '</' and '>'
      return str.substring(2, str.length() - 1).trim();
	
    case 20: 
	  //took the '=' and the spaces
      if(str.endsWith("="))
		return str.substring(0, str.length() - 1).trim();
      else
		return str.trim();
	}
  }

  protected void endTag(IToken tk)
  {
    String strTag = getName(tk);

    //stop at closest
	int iTag;
	String strTagCompare;
    // Searches the open-tag stack from the top for the nearest case-insensitive match; topTag
    // returns null past the bottom.
    for(iTag = 0; null != (strTagCompare = _handler.topTag(iTag)); iTag++)
    {
      if(strTagCompare.equalsIgnoreCase(strTag))
		break;
    }

	if(null == strTagCompare)
	{
	  //this end tag doesn't match any start tags;
      _handler.onUnmatchedEndTag(tk);
	}
	else
	{
      //pop unclosed
      for(int iClose = 0; iClose < iTag; iClose++)
      {
		_handler.topTag(0).toLowerCase();
		//unmatched top
		_handler.onEndTag(_handler.topTag(0), tk, true);
      }
      
      //the tag and its matched handler
      _handler.onEndTag(strTag, tk, false);
	}
  }

  /**
   * take a token and do the desired thing based on 
   * 1) token type
   * 2) current handler state
   */
  public void processToken(IToken tk)
  {
    // Types 0 and 2 produce no event; any unlisted type trips the assertion, then falls through to
    // be treated as text.
    switch(tk.getType())
    {
      case 0:
      case 2:
        break;
      default: assert false;
      case 1:
      case 3:
      case 4:
      case 6:
      case 7:
      case 8:
      case 9:
      case 15:
      case 22:
      case 43:
      case 44:
        _handler.onText(tk);
        break;
      case 5:
        //text that also ends the current attr
        _handler.onText(tk);
        endAttribute(tk,false);
        break;
      case 10:
	    String strTagName = getName(tk);
		
		//some start tags close unclosed start tags
		closeForStartTag(tk, strTagName);

		_handler.onStartTagBegin(strTagName,tk);
        break;
      case 11:
      case 12:
        // A '>' or '/>' only ends a start tag while one is open; elsewhere it is plain text.
        if(_handler.inStartTag())
        {
          endAttribute(tk,true);

          boolean fEndTag = false;
          
          //empty tags have no end tag
          if(HtmlLanguage.isEmptyTag(_handler.topTag(0)))
          {
            fEndTag = true;
          }
          
          _handler.onStartTagEnd(tk,fEndTag);
        }
        else
          _handler.onText(tk);
        break;
      case 20:
        endAttribute(tk,true); //ends the prev if any
        
        //starts the new one
        _handler.onBeginAttribute( getName(tk),tk );
        break;
      case 13:
        //ends the prev attr if any
        endAttribute(tk,true);
      
        _handler.onText(tk);
        break;

      case 14:
        endTag(tk);
        break;

      case 41:
        _handler.onBeginComment(tk);
        break;
      case 42:
        _handler.onEndComment(tk);
        break;
    }
  }
  
  /**
   * closes the open tags that the given start tag ends
   */
  void closeForStartTag(IToken tk, String strStartTag)
  {
      Set setAutoClose = (Set)s_mapAutoClose.get(strStartTag.toLowerCase(Locale.ENGLISH));
      if(null == setAutoClose)
      return;
      
      //we may close several open tags
      while(true)
      {
		String strTagName = _handler.topTag(0);

		//none left to close
		if(null == strTagName)
		  return;

		strTagName = strTagName.toLowerCase(Locale.ENGLISH);
		
		//close the top tag while this start tag ends it;
		//if not, stop;
		if(!setAutoClose.contains(strTagName))
		  return;
	
		_handler.onEndTag(strTagName, tk, true);
      }
  }
}
