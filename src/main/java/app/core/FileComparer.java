/*
 * Parses command-line arguments into static path settings and flag bits, or runs one of two batch
 * jobs over a list of files and directories. The checking job gathers files (recursing into
 * directories on request), parses each with the single profile its file name selects, and formats
 * it under all sixteen combinations of four boolean settings. Each formatted result is compared
 * with the original ignoring whitespace, scanned column by column against the line above, and then
 * compacted, reparsed and reformatted to see whether it reproduces itself. The similarity job
 * decodes each file to characters, scores every pair of files by shared eight-character runs, and
 * prints the pairs in sorted order. Messages go to a MessageQueue when one is given, otherwise to
 * standard error or to the main window's output.
 */
package app.core;

import app.classfile.LineFormatter;
import app.classfile.ParseBuffers;
import app.ui.MainFrame;
import app.ui.FileCache;
import app.ui.FileTypeRegistry;
import app.ui.ProcessRunner;
import app.ui.Dialogs2;
import app.ui.DocumentWindow;
import app.ui.MessageQueue;
import app.ui.Settings;
import app.ui.UpdateChecker;
import vm.CharStreamDecoder;
import vm.DecodeState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * All state is static, so every caller shares the paths stored by the most recent call to run.
 */
public class FileComparer {
	
	/**
	 * Each path stays null until run sees the option that carries it; a later call to run
	 * overwrites it but never clears it.
	 */
	private static String inputPath;
	private static String filterPath;
	private static String optionPath;
	private static String reportPath;
	/**
	 * run returns FLAG_BIT_1 alone to mean stop, while the flags it collects only ever combine 2
	 * and 4, so a caller can tell the two results apart; both flags together give 6.
	 */
	public static final int FLAG_BIT_1 = 1;
	public static final int FLAG_BIT_2 = 2;
	public static final int FLAG_BIT_4 = 4;
	private static final String EMPTY=""; /*Empty string*/
	/**
	 * Used as the value in a HashMap keyed by File, which turns the map into a set and drops a
	 * file named twice.
	 */
	private static Object PRESENT_MARKER=new Object();
	
	/** Parses the command line; returns 1 when nothing more is to be done, else the collected option flags. */
	public static int run(String[] args){
		// A lone argument can ask only for a printed message; it returns before the general option
		// loop runs.
		if (args.length==1) {
			if ((args[0].equals(xorDecode(EMPTY)))||(args[0].equals(xorDecode(EMPTY)))){
				System.out.println(xorDecode(EMPTY)+UpdateChecker.getCurrentVersion());
	    		return FLAG_BIT_1;
			} else if ((args[0].equals(xorDecode(EMPTY)))||(args[0].equals(xorDecode(EMPTY)))) {
				System.out.println(xorDecode(EMPTY));
				return FLAG_BIT_1;
			}
		}
		// The first argument selects a batch job, and every remaining argument is passed on as a
		// file name.
		if ((args.length>0)&&(args[0].equals(xorDecode(EMPTY)))) {
			runComparison(args);
			return FLAG_BIT_1;
		} else if ((args.length>0)&&(args[0].equals(xorDecode(EMPTY)))) {
			runSimilarityReport(args);
			return FLAG_BIT_1;
		} else {
		
			int exit_flags=0;
			for (int i=0;i<args.length;i++) {
				if ((args[i].equals(xorDecode(EMPTY)))||(args[i].equals(xorDecode(EMPTY)))) {
					exit_flags|=FLAG_BIT_2;
					continue;
				} 
				if ((args[i].equals(xorDecode(EMPTY)))||(args[i].equals(xorDecode(EMPTY)))) {
					// An option that takes a value must not be the last argument: with three
					// arguments and such an option at index 2, a message is printed and 1 is
					// returned.
					if (i>=args.length-1) {
						System.out.println(xorDecode(EMPTY)+args[i]+xorDecode(EMPTY)+xorDecode(EMPTY)+xorDecode(EMPTY));
						return FLAG_BIT_1;
					}
					// Moves past the value so the next pass does not read it as an option.
					i++;
					FileComparer.inputPath=args[i];
						continue;
				} 
				if (args[i].equals(xorDecode(EMPTY))) {
					if (i>=args.length-1) {
						System.out.println(xorDecode(EMPTY)+args[i]+xorDecode(EMPTY)+xorDecode(EMPTY)+xorDecode(EMPTY));
						return FLAG_BIT_1;
					}
					i++;
					FileComparer.reportPath=args[i];
						continue;
				} 
				if (args[i].equals(xorDecode(EMPTY))) {
					if (i>=args.length-1) {
						System.out.println(xorDecode(EMPTY)+args[i]+xorDecode(EMPTY)+xorDecode(EMPTY)+xorDecode(EMPTY));
						return FLAG_BIT_1;
					}
					i++;
					FileComparer.filterPath=args[i];
						continue;
				} 
				if (args[i].equals(xorDecode(EMPTY))) {
					if (i>=args.length-1) {
						System.out.println(xorDecode(EMPTY)+args[i]+xorDecode(EMPTY)+xorDecode(EMPTY)+xorDecode(EMPTY));
						return FLAG_BIT_1;
					}
					i++;
					FileComparer.optionPath=args[i];
						continue;
				} 				
				if (args[i].equals(xorDecode(EMPTY))) {
					exit_flags|=FLAG_BIT_4;
						continue;
				} 
				// Any unrecognised argument stops parsing with 1, but paths stored by earlier
				// options stay set.
				System.out.println(xorDecode(EMPTY)+args[i]+xorDecode(EMPTY));
				System.out.println(xorDecode(EMPTY));
				return FLAG_BIT_1;
			}


			// With no arguments the loop never runs and 0 is returned.
			return exit_flags;
		}
	}
	 	

	 public static String getInputPath() {
			return inputPath;
		}

	 public static String getReportPath() {
		return reportPath;
	 }


	 public static String getFilterPath() {
		return filterPath;
	 }
	 
	 public static String getOptionPath() {
		return optionPath;
	 }
	
	private static int runComparison(String[] args){
		// At least one file name has to follow the word that selected this job.
		if (args.length<2) {
			System.err.println(xorDecode(EMPTY));
			return FLAG_BIT_1;
		} else {
			FileCache.openCacheDir(null);
			// The range starts at index 1 so the word that selected the job is not treated as a
			// file.
			return compareRange(args,1,args.length);
		}
	}
	
	/**
	 * Starts a background run over every given name; the method returns as soon as the thread is
	 * started, and nothing runs when beginRun returns null.
	 */
	public static void startScan(String[] filenames,boolean recurse,FileFilter filter) {
		
		MessageQueue messages=ProcessRunner.beginRun(xorDecode(EMPTY),xorDecode(EMPTY));
		if (messages==null) {
			return;
		}
		Settings set=new Settings(4);
		set.addListener(Settings.getSettingsInstance());
		ConversionThread compare_thread=new ConversionThread(filenames,0,filenames.length,recurse,filter,set,messages);
		compare_thread.start();
		
	}
	
	/**
	 * No recursion, no filter and no message queue, so every message goes to standard error.
	 */
	public static int compareRange(String[] filenames,int firstIndex,int lastIndex) {
		return compareFiles(filenames,firstIndex,lastIndex,false,null,Settings.getSettingsInstance(),false,null);
	}
	
	/**
	 * Prints without adding a line break, so each text must carry its own.
	 */
	private static void logMessage(MessageQueue messages,String text) {
		if (messages==null) {
			System.err.print(text);
		} else {
			messages.add(text);
		}
	}
	
	private static void logMessageAt(MessageQueue messages,String text,int level,boolean fixed) {
		if (messages==null) {
			System.err.print(text);
		} else {
			messages.addEntry(text,level,fixed);
		}
	}
	
	/**
	 * Returns 0 both after the summary and when a visible message queue cuts the run short.
	 */
	public static int compareFiles (String[] filenames, int firstIndex, int lastIndex, boolean recurse, FileFilter filter, Settings set,boolean create, MessageQueue messages){
		int j;
		boolean[][] InvalidChars;
		int errorCount=0;
		int differenceCount=0;
		int blocksChecked=0;
		boolean[] prefixChars;
		boolean[] caseableChars;
		
		
		set.setModified(true);
		logMessageAt(messages,EMPTY,0,true);
		logMessageAt(messages,xorDecode(EMPTY),1,true);
		
		
		// Directory entries are appended to listing while it is being walked, and the loop rereads
		// its size on every pass, so the walk goes breadth first.
		ArrayList listing=new ArrayList(filenames.length);
		HashMap present=new HashMap();
		for (int k = firstIndex; k<lastIndex;k++) {
			listing.add(new File(filenames[k]));
		}

		int filesFound=0;
		
		for (int n=0;n<listing.size();n++) {
			ArrayList subdirs=new ArrayList();
			File f=(File)listing.get(n);
			if ((f.isFile())&&((filter==null)||(filter.accept(f)))) {
				// The post-increment accepts counts 0 through 10000, so 10001 files are kept and
				// the next file ends the collection.
				if (filesFound++>10000) {
					logMessage(messages,xorDecode(EMPTY));
					logMessage(messages,xorDecode(EMPTY));
					break;
				}
				present.put(f,PRESENT_MARKER);
				continue;
			} else  if (Dialogs2.isDirectorySafe(f)&&recurse) {
				File[] sublist=f.listFiles();
				for (j=0;j<sublist.length;j++) {
					subdirs.add(sublist[j]);
				}
				listing.addAll(subdirs);
			}
		}

		
		// prefixChars and caseableChars pick which byte values take part in the pair check against
		// the line above, and InvalidChars[current][above] decides whether such a pair is
		// reported.
		InvalidChars=new boolean[256][256];
		prefixChars=new boolean[256];
		caseableChars=new boolean[256];
		int[] prefixBytes=new int[]{};
		int[] charBytes=new int[]{};
		int i=0;
		for (j=0;j<256;j++) {
			for (int k=0;k<256;k++) {
				InvalidChars[j][k]=true;
			}
			prefixChars[j]=false;
			caseableChars[j]=false;
		}
		
		while(prefixBytes[i]!=0) {
			int n;
			for (n=i;prefixBytes[n]!=0;n++) {
				for (j=0;j<256;j++) {
					InvalidChars[j][prefixBytes[n]]=false;
				}
				caseableChars[prefixBytes[n]]=true;
			}
			i=n+1;
			while(prefixBytes[i]!=0) {
				i++;
			}
			i++;
		}
		
		i=0;
		while(charBytes[i]!=0) {
			int n;
			for (n=i;charBytes[n]!=0;n++) {
				for (j=0;j<256;j++) {
					InvalidChars[charBytes[n]][j]=false;
				}
				prefixChars[charBytes[n]]=true;
			}
			i=n+1;
			while(charBytes[i]!=0) {
				i++;
			}
			i++;
		}
		
		//mark pairs that are allowed
		i=0;
		while(prefixBytes[i]!=0) {
			int n;
			for (n=i;prefixBytes[n]!=0;n++) {
				
			}
			int k=n+1;
			
			for (int nfrom=i;prefixBytes[nfrom]!=0;nfrom++) {
				
				for (int nto=k;prefixBytes[nto]!=0;nto++) {
					
					InvalidChars[prefixBytes[nto]][prefixBytes[nfrom]]=true;
					
				}
			}
			i=k+1;
			while(prefixBytes[i]!=0) {
				i++;
			}
			i++;
		}
		
		//mark pairs that are allowed
		i=0;
		while(charBytes[i]!=0) {
			int n;
			for (n=i;charBytes[n]!=0;n++) {
				
			}
			int k=n+1;
			
			for (int nfrom=i;charBytes[nfrom]!=0;nfrom++) {
				
				for (int nto=k;charBytes[nto]!=0;nto++) {
					
					InvalidChars[charBytes[nfrom]][charBytes[nto]]=true;
					
				}
			}
			i=k+1;
			while(charBytes[i]!=0) {
				i++;
			}
			i++;
		}
		
		
		int filesTested=0;
		
		// Sorting the File keys gives a fixed order of work and of messages, whatever order the
		// hash map holds.
		AbstractList dirfiles=new ArrayList(present.keySet());
		Collections.sort(dirfiles);
		Iterator di=dirfiles.iterator();
		
		
		filesLoop:
		while (di.hasNext()) {
			// A visible queue ends the whole run with no summary; the same check is made before
			// each option pass.
			if ((messages!=null)&&(messages.visible)) {
				return 0;
			}
			
			filesTested++;
			File f=(File)di.next();
			
			String path=f.getAbsolutePath();
			if (!f.exists()) {
				logMessage(messages,xorDecode(EMPTY)+path+xorDecode(EMPTY));
				continue filesLoop;
			}
			FileInputStream in;
			try {
				in = new FileInputStream(f);
				
			} catch (FileNotFoundException e) {
				logMessage(messages,xorDecode(EMPTY)+path+xorDecode(EMPTY));
				continue filesLoop;
			}
			int totalBytesRead=0;
			int bytesRead;
			// Two extra bytes leave room for the terminator written after the last byte read.
			int numBytes=(int)f.length();
			byte[] filetext=new byte[numBytes+2];
			try {
				// Reads until the whole length has arrived or read returns no bytes; an
				// IOException sets the count to 0 so the length check below rejects the file.
				while ((numBytes>0)&&(((bytesRead=in.read(filetext,totalBytesRead,numBytes))>0))) {
					totalBytesRead+=bytesRead;
					numBytes-=bytesRead;
				}
			} catch (IOException e1) {
				totalBytesRead=0;
			}
			if (totalBytesRead!=(int)f.length()) {
				
				logMessage(messages,xorDecode(EMPTY)+path+xorDecode(EMPTY));
				continue filesLoop;
			}
			try {
				in.close();
			} catch (IOException g1) {
			}
			// Later scans treat a zero byte as the end of the text, so this terminator bounds
			// them.
			filetext[totalBytesRead]=0;
			
			// Only a file name that maps to exactly one type index is checked; no match and
			// several matches are both reported and skipped.
			ArrayList listEntry=FileTypeRegistry.indicesForFileName(path);
			if (listEntry==null) {
				logMessage(messages,xorDecode(EMPTY)+path+xorDecode(EMPTY));
				continue filesLoop;
			}
			if (listEntry.size()>1) {
				logMessage(messages,xorDecode(EMPTY)+path+xorDecode(EMPTY));
				continue filesLoop;
			}
			
			
			set.selectProfile((Integer)listEntry.get(0));
			
			// Keeps the bytes exactly as read for the whitespace comparison, apart from whatever
			// parseSynchronized does with filetext.
			byte[] originalFileText=new byte[filetext.length];
			System.arraycopy(filetext,0,originalFileText,0,filetext.length);
			Object parseResult=FileTypeRegistry.parseSynchronized(set,filetext,filetext.length,path);
			// A String result is an error message; any other result is cast to int[] and passed to
			// the formatter.
			if (parseResult instanceof String) {
				logMessage(messages,(String)parseResult);
				errorCount++;
				continue filesLoop;
			}
			
			
			
			
			
			// Each bit of the counter drives one setting; for example 10, binary 1010, sets
			// settings 4 and 0 to true and settings 3 and 2 to false.
			for (int format_options=0;format_options<16;format_options++) {
				if ((messages!=null)&&(messages.visible)) {
					return 0;
				}
				int lineNum=1;
				int numOriginalGBs=filetext.length;
				set.setBool(4,(format_options&8)!=0);
				set.setBool(3,(format_options&4)!=0);
				set.setBool(0,(format_options&2)!=0);
				set.setBool(2,(format_options&1)!=0);
				
				
				ParseBuffers hexData;
				hexData=LineFormatter.format(set,filetext,filetext.length,(int[])parseResult);
				byte[] formattedByteText=hexData.byteData;
				char[] formattedCharText=hexData.charData;
				int newLength=hexData.count;
				
				
				// The first combination that fails this check is logged, and the remaining
				// combinations for the file are skipped.
				if (!DocumentWindow.equalsIgnoreWhitespace(originalFileText,originalFileText.length,formattedByteText,formattedCharText,newLength,FileTypeRegistry.isEditable(set.getProfileIndex()))) {
					logMessage(messages,path+xorDecode(EMPTY)+describeOptions(set)+xorDecode(EMPTY));
					differenceCount++;
					filetext=null; formattedByteText=null; formattedCharText=null; hexData=null; parseResult=null; originalFileText=null;
					continue filesLoop;
				}
				int bufpos=0;
				
				int mode=1; // 1 until decided, 0 for plain lines, -1 for placeholder lines
				
				
				// The first line sets mode: any character without bit 0x80 makes it 0, and while
				// it is still 1, a flagged character with a bit of 0x300 makes it -1; once it is 0
				// it cannot become -1.
				while ((formattedByteText[bufpos]!=0)&&(formattedByteText[bufpos]!='\n')) {
					if ((formattedCharText[bufpos]&0x80)==0) {
						mode=0;
					} else {
						if ((mode==1)&&((formattedCharText[bufpos]&0x300)!=0)) {
							mode=-1;
						}
					}
					bufpos++;
				}
				
				boolean bPlaceholderLines;
				bPlaceholderLines=(mode==-1);
				
				if (formattedByteText[bufpos]!=0) {
					bufpos++;
				}
				// position in the preceding line of the formatted text
				int filebufpos=0;
				
				
				// bufpos walks each line after the first while filebufpos walks the line just
				// before it, so characters are compared column by column.
				while ((formattedByteText[bufpos]!=0)) {
					
					// Lines are counted only on the first pass, so the total is not multiplied by
					// sixteen.
					if (format_options==0) {
						blocksChecked++;
					}
			/*compare line*/
					int lineStartMatcher=0;
					// Bit 1 records that the current line has ended and bit 2 that the line above
					// has ended; the loop runs until both are set, and a newline is compared as
					// byte 0.
					while ((formattedByteText[bufpos]!=0)&&(lineStartMatcher!=3)){
						int f2byte=formattedByteText[bufpos]&0xff;
						int filebyte=formattedByteText[filebufpos]&0xff;
						if (f2byte=='\n') {
							f2byte=0;
						}
						if (filebyte=='\n') {
							filebyte=0;
						}
						
						// Reports a flagged prefix byte in the current line whose neighbour above
						// is unflagged or forms an allowed pair, and likewise a flagged caseable
						// byte above whose neighbour below is unflagged or forms an allowed pair.
						if (((formattedCharText[bufpos]&0x80)!=0)&&(prefixChars[f2byte])&&((((formattedCharText[filebufpos]&0x80)!=0)&&(!InvalidChars[f2byte][filebyte]))||((formattedCharText[filebufpos]&0x80)==0))||
							((formattedCharText[filebufpos]&0x80)!=0)&&(caseableChars[filebyte])&&((((formattedCharText[bufpos]&0x80)!=0)&&(!InvalidChars[f2byte][filebyte]))||((formattedCharText[bufpos]&0x80)==0))) {
								logMessage(messages,path+""+lineNum+xorDecode(EMPTY));
								differenceCount++;
								filetext=null; formattedByteText=null; formattedCharText=null; hexData=null; parseResult=null; originalFileText=null;
								continue filesLoop;
							
						}
						
						// Each cursor stops at its own line end, so a shorter line is compared as
						// 0 against the rest of a longer one.
						if ((formattedByteText[bufpos]!=0)&&(formattedByteText[bufpos]!='\n')) {
							bufpos++;
						} else {
							lineStartMatcher|=1;
						}
						
						// The line above is always followed by the current line, so its newline is
						// reached before any terminator.
						if (formattedByteText[filebufpos]!='\n') {
							filebufpos++;
						} else {
							lineStartMatcher|=2;
						}
					}
					// Placeholder lines do not advance the line number shown in messages.
					if (!bPlaceholderLines) {
						lineNum++;
					}
					// Steps both cursors past their newlines, so filebufpos starts on the line
					// just checked when the next line is compared.
					if (formattedByteText[bufpos]!=0) {
						bufpos++;
						filebufpos++;
					}
				}
				
				// compact the formatted text and format the result a second time
				ByteBlock whitespaceBlock=normalizeText(formattedByteText,formattedCharText,newLength,FileTypeRegistry.isEditable(set.getProfileIndex()));
				byte[] compactedText=whitespaceBlock.buff;
				int compactedLength=whitespaceBlock.n;
				// A failure here is counted as an error, but the file goes on to its next option
				// combination.
				Object secondResult=FileTypeRegistry.parseSynchronized(set,compactedText,compactedLength,path);
				if (secondResult instanceof String) {
					logMessage(messages,(String)secondResult+xorDecode(EMPTY));
					errorCount++;
				} else {
					ParseBuffers secondData=LineFormatter.format(set,compactedText,compactedLength,(int[])secondResult);
					byte[] reformattedText=secondData.byteData;
					
					int reformattedLength=secondData.count;
					lineNum=1;
					int lineMode=1; // 1 until decided, 0 for plain lines, -1 for placeholder lines
					// Compares the first and second formatting position by position and logs only
					// the first mismatch; the other combinations still run.
					for (int n=0;n<reformattedLength;n++) {
						if ((formattedByteText[n]!=10)) {
							if ((formattedCharText[n]&0x80)==0) {
								lineMode=0;
							} else {
								if ((mode==1)&&((formattedCharText[n]&0x300)!=0)) {
									lineMode=-1;
								}
							}
						} else {
							if (lineMode!=-1) {
								lineNum++;
							}
							lineMode=1;
						}
						if (formattedByteText[n]!=reformattedText[n]) {
							logMessage(messages,path+""+lineNum+xorDecode(EMPTY)+describeOptions(set)+xorDecode(EMPTY));
							differenceCount++;
							break;
						}
					}
				}
				// Drops the references to this pass's buffers before the next combination is
				// formatted.
				formattedByteText=null; formattedCharText=null; hexData=null;
			}
		}
		
		// The reported total adds parse errors to differences, and differences are also shown on
		// their own.
		int totalErrors=errorCount+differenceCount;
		logMessageAt(messages,(xorDecode(EMPTY))+filesTested+((filesTested==1)?(xorDecode(EMPTY)):(xorDecode(EMPTY)))+blocksChecked+((blocksChecked==1)?(xorDecode(EMPTY)):(xorDecode(EMPTY)))+(xorDecode(EMPTY))+totalErrors+((totalErrors==1)?(xorDecode(EMPTY)):(xorDecode(EMPTY)))+(xorDecode(EMPTY))+differenceCount+((differenceCount==1)?(xorDecode(EMPTY)):(xorDecode(EMPTY))),2,false);
		return 0;
	}



/**
 * Lists settings 4, 0, 2 and 3 in that order, each preceded by its own label.
 */
private static String describeOptions(Settings set) {
	return (xorDecode(EMPTY))+set.getBoolean(4)+(xorDecode(EMPTY))+set.getBoolean(0)+(xorDecode(EMPTY))+set.getBoolean(2)+(xorDecode(EMPTY))+set.getBoolean(3);
}

/**
 * Works on a copy with one spare byte for the terminator, so the first formatted buffer stays
 * intact for the comparison that follows.
 */
private static ByteBlock normalizeText(byte[] text,char[] charData,int length,boolean wasBinary) {
	byte[] filetext2=new byte[length+1];
	System.arraycopy(text,0,filetext2,0,length);
	int newLength=compactBuffer(filetext2,charData,length,wasBinary);
	ByteBlock result=new ByteBlock();
	result.buff=filetext2;
	result.n=newLength;
	return result;
}

/**
 * Compacts in place; nto never passes nfrom, so writes never overtake bytes still to be read.
 */
private static int compactBuffer(byte[] filetext2,char[] formattedCharText, int length,boolean binary) {
	int nfrom;
	int nto=0;
	
	forLoop:
	for (nfrom=0;nfrom<length;nfrom++) {
		if (((formattedCharText[nfrom]&0x80)!=0)&&(filetext2[nfrom]!='\n')) {
			// A flagged byte with a 0x300 bit drops its whole line: output "ab\ncd" with nto 5
			// winds back to 3, and the input skips to the line's newline, which the loop increment
			// then passes.
			if ((formattedCharText[nfrom]&0x300)!=0) {
				if (nto>0) {
					nto--;
				}
				while ((nto>0)&&(filetext2[nto]!='\n')) {
					nto--;
				}
				if (filetext2[nto]=='\n') {
					nto++;
				}
				while ((nfrom<length)&&(filetext2[nfrom]!='\n')) {
					nfrom++;
				}
			} else {
				// Every other flagged byte becomes a single space.
				filetext2[nto++]=(byte)' ';
			}
		} else {
			filetext2[nto++]=filetext2[nfrom];
			if (binary) {
				// In binary mode a newline after a backslash is kept, and the flagged bytes that
				// follow it are skipped.
				if ((filetext2[nfrom]=='\n')&&(nfrom>0)&&(filetext2[nfrom-1]=='\\')) {
					while (((nfrom+1)<length)&&((formattedCharText[nfrom+1]&0x80)!=0)) {
						nfrom++;
					}
					continue forLoop;
				}
			}
		}
	}
	// nto is at most length, so the spare byte always holds this terminator.
	filetext2[nto]=(byte)((char)0);
	return nto;
}




/**
 * Follows runComparison: the selecting word is skipped and there is no filter and no descent.
 */
private static void runSimilarityReport(String[] args){
	if (args.length<2) {
		System.err.println(xorDecode(EMPTY));
		return;
	} else {
		FileCache.openCacheDir(null);
		similarityCheck(args,1,args.length,null,false);
	}
	
}
/**
 * Directories are always opened; descend decides whether their entries go back into the walk or
 * only their plain files are taken.
 */
public static void similarityCheck(String[] filenames,int firstIndex,int lastIndex,FileFilter filter,boolean descend) {
	ArrayList listing=new ArrayList(lastIndex-firstIndex+1);
	for (int k = firstIndex; k<lastIndex;k++) {
		listing.add(new File(filenames[k]));
	}
	ArrayList filesToCheck=new ArrayList();
	for (int n=0;n<listing.size();n++) {
		File f=(File)listing.get(n);
		if ((f.isFile())&&((filter==null)||(filter.accept(f)))) {
			filesToCheck.add(f);
		} else if (Dialogs2.isDirectorySafe(f)) {
			File[] sublist=f.listFiles();
			for (int j=0;j<sublist.length;j++) {
				if (descend) {
					listing.add(sublist[j]);
				} else if (sublist[j].isFile()&&((filter==null)||(filter.accept(sublist[j])))) {
					filesToCheck.add(sublist[j]);
				}
			}
		}
	}

	

	Settings set=Settings.getSettingsInstance();
	ArrayList namedCharsList=new ArrayList();
	ArrayList scoreList=new ArrayList();
	
	
	MainFrame.printToOutput("\n",0,true);
	
	MainFrame.printToOutput(xorDecode(EMPTY),1,true);
	
	
	
	for (int i = 0; i < filesToCheck.size();i++) {
		File f=(File)filesToCheck.get(i);
		String path=f.getAbsolutePath();
		
		
		if (f==null) {
			MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
			continue;
		}
		
		
		FileInputStream in;
		try {
			in = new FileInputStream(f);
			
		} catch (FileNotFoundException e) {
			
			MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
			continue;
		}
		int totalBytesRead=0;
		int bytesRead;
		int numBytes=(int)f.length();
		// The same whole-file read as in compareFiles: a short read or an IOException reports the
		// file and leaves it out of the scoring.
		byte[] filetext=new byte[numBytes+2];
		try {
			while ((numBytes>0)&&(((bytesRead=in.read(filetext,totalBytesRead,numBytes))>0))) {
				totalBytesRead+=bytesRead;
				numBytes-=bytesRead;
			}
		} catch (IOException e1) {
			totalBytesRead=0;
		}
		if (totalBytesRead!=(int)f.length()) {
			
			MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
			
		} else {
			try {
				in.close();
			} catch (IOException g1) {
			}
			filetext[totalBytesRead]=0;
			
			ArrayList listEntry=FileTypeRegistry.indicesForFileName(path);
			if (listEntry==null) {
				MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
				continue;
			}
			if (listEntry.size()>1) {
				MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
				continue;
			}
			
			int typeIndex=(Integer)listEntry.get(0);
			char[] parseResult=null;
			
			
			
			
			// A missing decoder or an index of -1 leaves the file out of the scoring.
			CharStreamDecoder filetext2=FileTypeRegistry.typeDescriptor(typeIndex);
			if ((typeIndex==-1)||(filetext2==null)) {
				MainFrame.printOutput((xorDecode(EMPTY))+path+(xorDecode(EMPTY)));
				continue;
			} 
			
			
			// Starts at about one char per fifteen bytes and doubles when full: a 300-byte file
			// starts at 30 chars, then 60.
			char[] filetext3=new char[totalBytesRead/15+10];
			filetext2.start(set,filetext,totalBytesRead,path);
			DecodeState state=new DecodeState();
			int p2=0;
			int c;
			// A decoder result of 0 ends the stream, so a zero char is never stored.
			while ((c=filetext2.next(state))!=0) {
				if (p2>=filetext3.length) {
					char[] t2=new char[filetext3.length*2];
					System.arraycopy(filetext3,0,t2,0,filetext3.length);
					filetext3=t2;
				}
				filetext3[p2++]=(char)c;
			}
			NamedChars temp=new NamedChars();
			temp.name=path;
			temp.value=new char[p2];
			System.arraycopy(filetext3,0,temp.value,0,p2);
			namedCharsList.add(temp);
			
		}
		
	}
	

	
	
	
	int n;
	// Each unordered pair is scored once: four files give six items.
	for (int f1=0;f1<namedCharsList.size();f1++) {
		for (int f2=f1+1;f2<namedCharsList.size();f2++) {
			int score=0;
			char[] hc1=((NamedChars)namedCharsList.get(f1)).value;
			char[] hc2=((NamedChars)namedCharsList.get(f2)).value;
			String name1=((NamedChars)namedCharsList.get(f1)).name;
			String name2=((NamedChars)namedCharsList.get(f2)).name;
			// Swapping makes hc1 the shorter text, so the score is the share of its positions that
			// match.
			if (hc1.length>hc2.length) {
				char[] temp=hc1;
				hc1=hc2;
				hc2=temp;
			}
			int matchRunLength=8;
			// Counts start positions in the shorter text whose eight chars appear anywhere in the
			// longer one, at most once per position; both bounds stop before the last full window.
			for (int i3=0;i3<hc1.length-matchRunLength;i3++) {
				
				for (int j3=0;j3<hc2.length-matchRunLength;j3++) {
					for (n=0;n<matchRunLength;n++) {
						if ((hc1[i3+n]!=hc2[j3+n])) {
							break;
						}
					}
					if (n==matchRunLength) {
						score++;
						break;
					}
				}
			}
			// For example, 40 matching starts in a 100-char text give 0.4.
			double score2=((double)score)/hc1.length;
			ScoredItem item=new ScoredItem();
			item.name=name1;
			item.path=name2;
			item.score=score2;
			scoreList.add(item);
		}
			
			
	}
	// The order comes from ScoredItem's own comparison.
	Collections.sort(scoreList);
	
	for (int n2=0;n2<scoreList.size();n2++) {
		ScoredItem item=(ScoredItem)scoreList.get(n2);
		MainFrame.printOutput(item.name+" "+item.path+" "+item.score+"\n");
	}
	MainFrame.printToOutput(xorDecode(EMPTY),2,false);

}


/**
 * Decode XOR-obfuscated string with a rotating key of period 5
 */
private static String xorDecode(String s){
	// Each char is XORed with one of five fixed keys chosen by its index modulo 5, so the keys
	// repeat every five chars and running the method twice gives back the input.
	char[] buf=s.toCharArray();
	for (int i=0,n=buf.length;i<n;i++) {
		char key;
		switch(i%5) {
			case 0: key=76;break;
			case 1: key=124;break;
			case 2: key=74;break;
			case 3: key=107;break;
			case 4: key=60;break;
			default: key=0;break;
		}
		buf[i]^=key;
	}
	return new String(buf);
}

}
