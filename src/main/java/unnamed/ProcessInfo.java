/*
 * Reads process details from Linux /proc files for a pid: the number of CPUs the process may run
 * on, its CPU time, and a number from one status line. Each reader falls back to a default value
 * instead of throwing. processorCount, never below 1, bounds the CPU count.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class ProcessInfo{
    
    public static final ProcessInfo INSTANCE=new ProcessInfo();
    public static final HashMap cache=new HashMap();
    public static final int processorCount;
    
    static { int n=java.lang.Runtime.getRuntime().availableProcessors();processorCount=(n<1?1:n);}

    public static int countAllowedCpus(int pid){
        var n=processorCount;
        BufferedReader reader;
        try{
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/"+pid+"/status")),StandardCharsets.UTF_8),8192);
        }catch(Throwable e){
            return n;
        }
        String value=null;
        try{
            Iterator iterator=((LineSequence)MidnightUi.readLines(reader)).iterator();
            while(iterator.hasNext()){
                var line=(String)iterator.next();
                // Only the first Cpus_allowed_list line counts, and the scan stops there.
                if(StringUtils.hasPrefix(line,"Cpus_allowed_list:")){
                    value=line;
                    break;
                }
            }
        }catch(Throwable e){
            try{
                // On a read failure the reader is closed with the error attached and the processor
                // count is returned.
                CloseUtil.closeFinally(reader,e);
            }catch(Throwable closeError){
                // the processor count is the fallback either way
            }
            return n;
        }
        try{
            reader.close();
            if(value!=null){
                var after=StringUtils.trim(StringUtils.substringAfter(':',value)).toString();
                if(after!=null){
                    var count=0;
                    // Each comma-separated item adds to the count. An item that splits into two
                    // parts a and b adds b-a+1, and any other item adds 1. For example, parts 0
                    // and 3 add 4, and a lone 6 adds 1, for a total of 5.
                    for(Object item : StringUtils.split(after,new char[]{','})){
                        List parts=StringUtils.split(StringUtils.trim((String)item).toString(),new char[]{});
                        count+=(parts.size()==2)
                            ?((java.lang.Integer.parseInt((String)parts.get(1))-java.lang.Integer.parseInt((String)parts.get(0)))+1)
                            :1;
                    }
                    Integer idx=count;
                    // The parsed count replaces the default only when it lies between 1 and
                    // processorCount; 0 or anything larger keeps the default.
                    var flag=(1<=idx)&&(idx<=n);
                
                    if(flag){
                        n=count;
                    }
                }
            }
        }catch(Throwable e){
            // A bad number in the list falls back to the value held so far.
            return n;
        }
        return n;
    }
    
    public static Long readProcessCpuTime(int pid){
        try{
            var stat=FileUtils.readText(new File("/proc/"+pid+"/stat"));
            // Starts two characters past the found ')' so parsing begins after the command name,
            // which may contain spaces.
            int lastParenIdx=StringUtils.indexOfChar(stat,')',0,6)+2;
            var rest=stat.substring(lastParenIdx);
            List parts=StringUtils.split(rest,new char[]{});
            // After the command name, items 11 and 12 are the user and system CPU times in clock
            // ticks. Their sum is returned, or null if any step fails.
            return java.lang.Long.parseLong((String)parts.get(11))+java.lang.Long.parseLong((String)parts.get(12));
        }catch(Throwable e){
            return null;
        }
    }
    
    public static long readStatusLong(int pid){
        BufferedReader reader;
        try{
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(new File(("/proc/"+pid)+"/status")),StandardCharsets.UTF_8),8192);
        }catch(Throwable e){
            return 0L;
        }
        long n;

        try{
            String value=null;
            Iterator iterator=((LineSequence)MidnightUi.readLines(reader)).iterator();
            while(iterator.hasNext()){
                var line=(String)iterator.next();
                // The first line with the prefix is kept; it is then split by the pattern and its
                // second piece is parsed as a base-10 long.
                if(StringUtils.hasPrefix(line,"")){
                    value=line;
                    break;
                }
            }
            if(value!=null){
                Pattern pattern=Pattern.compile("");
                var m=pattern.matcher(value);
                
                List parts;
                // With no match, the whole line is the only piece.
                if(m.find()==false){
                    parts=ListUtils.listOf(value.toString());
                }else{
                    var list=new ArrayList(10);
                    var i2=0;
                    do{
                        list.add(value.subSequence(i2,m.start()).toString());
                        i2=m.end();
                    }while(m.find());
                    list.add(value.subSequence(i2,value.length()).toString());
                    parts=list;
                }
                var field=(String)CollectionUtilsKt.elementAt(parts,1);
                if(field!=null){
                    Long parsed=NumberParser.parseLongRadix(10,field);
                    // A missing piece or a failed parse gives 0.
                    n=parsed!=null?parsed:0L;
                }else{
                    n=0;
                }
            }else{
                n=0;
            }
        }catch(Throwable e){
            try{
                CloseUtil.closeFinally(reader,e);
            }catch(Throwable closeError){
                // zero is the fallback either way
            }
            // Any failure while reading gives 0, after the reader is closed.
            return 0L;
        }
        try{
            reader.close();
            return n;
        }catch(Throwable e){
            return 0L;
        }
    }
}
