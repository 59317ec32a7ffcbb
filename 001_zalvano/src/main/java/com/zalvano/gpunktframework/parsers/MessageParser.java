/*
 * Looks up a resource key in a messages XML document for a given message type and error code. The
 * newElementNodeStarted callback, run during build, reacts only to type elements. A type element
 * whose name attribute equals msgType is searched for errorCode elements whose id equals
 * errorCode, and the text of the first resourceKey inside a match is stored. Callers set the
 * inputs through the constructor, call build with a URL and then read getResolvedResourceKey,
 * which stays null if nothing matched.
 */
package com.zalvano.gpunktframework.parsers;

import com.zalvano.util.XMLDOMParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageParser extends XMLDOMParser
{
    //TAG-NAMES:
    public static final String POSTGRES_NODE      = "PostgreSQL";
    /**
     * The database names serve as values of the type element's name attribute, as main shows by
     * passing POSTGRES_NODE as msgType.
     */
    public static final String ORACLE_NODE        = "ORACLE";
    public static final String MSSQL_NODE         = "MSSQL";
    public static final String MSI_NODE           = "MSI";
    public static final String ROOT_NODE           = "Messages";
    public static final String TYPE_NODE           = "type";
    public static final String TYPE_ATTR_NAME      =  "name"; 
    public static final String ERRORCODE_NODE      = "errorCode";
    public static final String ERRORCODE_ATTR_ID   =  "id";
    public static final String RESOURCEKEY_NODE    = "resourceKey";
    
        
    
    //!!!! INPUT VARS: !!!!!!!!!!
    //input errorCode
    protected String errorCode;
    //input typeName
    protected String msgType;
    //!!!! RESULT VARS: !!!!!!!!!!
    //resolved resource key
    protected String resolvedResourceKey;
    
    public MessageParser()
    {
      
    }
    
    public MessageParser(String errorCode, String msgType)
    {
        this.errorCode = errorCode;
        this.msgType   = msgType;
    }
    
    @Override
    protected void newElementNodeStarted(Node node)
    {
        if (node.getNodeName().equals(TYPE_NODE))
        {
            handleTypeNode((Element)node);
        }
       
    }//newElementNodeStarted
    
    /**
     * Text nodes need no handling here, because the key's text is read directly from the
     * resourceKey element.
     */
    @Override
    protected void textNodeParsed(Node node)
    {
       //NOP
    }//textNodeParsed
    
    
    protected void handleTypeNode(Element node)
    {
        String sName = node.getAttribute(TYPE_ATTR_NAME);
        if (sName == null) return;
        if (sName.equals(msgType))
        {
           handleERROR_CODE_Node(node);
        }
        
    }//handleTypeNode
    
    protected void handleERROR_CODE_Node(Element node)
    {
       //the matching type node contains the list of error code nodes
       NodeList nl = node.getElementsByTagName(ERRORCODE_NODE);
       if (nl.getLength() == 0) return;
       // getElementsByTagName returns every errorCode descendant, not only direct children; when
       // several ids match, each later match overwrites the stored key, so the last one wins.
       for (int i = 0; i < nl.getLength(); i++)
       {
            Element errorCodeNode = (Element)nl.item(i);
            String id = errorCodeNode.getAttribute(ERRORCODE_ATTR_ID);
            if (id == null) continue;
            if (id.equals(errorCode))
            {
              handleRESOURCE_KEY_Node(errorCodeNode);   
            }
            
       }
       
       
    }//handleERROR_CODE_Node
    
    
    protected void handleRESOURCE_KEY_Node(Element node)
    {
       NodeList nl = node.getElementsByTagName(RESOURCEKEY_NODE);
       // Only the first resourceKey descendant is used, and its value is taken from that element's
       // first child, its text node.
       Element RESOURCEKEYNode = (Element)nl.item(0);
       
       //set resolved Value:
       setResolvedResourceKey(RESOURCEKEYNode.getFirstChild().getNodeValue());
    }

    /**
     * @return Returns the resolvedResourceKey.
     */
    public String getResolvedResourceKey()
    {
        return resolvedResourceKey;
    }
    /**
     * @param resolvedResourceKey The resolvedResourceKey to set.
     */
    protected void setResolvedResourceKey(String resolvedResourceKey)
    {
        this.resolvedResourceKey = resolvedResourceKey;
    }
    
    
    public static void main(String[] args)
    {
       //MSI:ERROR_INSTALL_PACKAGE
       //PostgreSQL:28000
        try
        {
            // Expects the XML file path as the first argument; the lookup itself is fixed to error
            // code 28000 in the PostgreSQL type.
            if (args == null ||args.length < 1)
            {
                System.out.println("please insert path to xml!");
                return;
            }
            File file = new File(args[0]);
            URL url = file.toURI().toURL();
            System.out.println("Path to xml:" + url.toExternalForm());
            MessageParser parser = new MessageParser("28000", POSTGRES_NODE);
            parser.build(url);
            
            String resourceKey = parser.getResolvedResourceKey();
            System.out.println(resourceKey);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        
        
        
    }

}
